/*
 * View callbacks to open the camera or photos, and to report success or failure.
 */
package com.tornelix.social3d.presenter.view;

public interface IRegisterSetInfoView {
    void openCamera();

    void openPhoto();

    void success();

    void failed(String msg);
}
