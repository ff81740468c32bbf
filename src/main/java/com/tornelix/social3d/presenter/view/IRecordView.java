/*
 * View callbacks for a Bitmap for the next step, a timed rotation of the top view and the preview
 * orientation.
 */
package com.tornelix.social3d.presenter.view;

import android.graphics.Bitmap;

public interface IRecordView {
    void showNextStep(Bitmap bitmap);

    void topViewAnim(int duration, float rotation);

    void updatePreOriention(int rotation);
}
