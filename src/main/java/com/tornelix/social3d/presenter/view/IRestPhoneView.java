/*
 * View callbacks with two success signals and a failure carrying a message.
 */
package com.tornelix.social3d.presenter.view;

public interface IRestPhoneView {
    void success();

    void failed(String msg);

    void isSuccess();
}
