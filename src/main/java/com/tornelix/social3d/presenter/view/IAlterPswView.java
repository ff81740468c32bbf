/*
 * View callbacks: a success signal, or a failure carrying a message.
 */
package com.tornelix.social3d.presenter.view;

public interface IAlterPswView {
    void isSuccess();

    void isFailed(String msg);
}
