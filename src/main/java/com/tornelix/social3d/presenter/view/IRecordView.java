package com.tornelix.social3d.presenter.view;

import android.graphics.Bitmap;

public interface IRecordView {
    void showNextStep(Bitmap bitmap);

    void topViewAnim(int duration, float orientation);

    void updatePreOriention(int rotation);
}
