/*
 * View callbacks: success with a message, or failure with a message.
 */
package com.tornelix.social3d.presenter.view;

public interface ISettingView {
    void success(String msg);

    void isFailed(String msg);
}
