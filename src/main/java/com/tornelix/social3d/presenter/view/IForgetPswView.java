/*
 * View callbacks: success, failure with a message, or going on with a phone string.
 */
package com.tornelix.social3d.presenter.view;

public interface IForgetPswView {
    void isSuccess();

    void isFailed(String msg);

    void nextStep(String phone);
}
