/*
 * View callbacks: plain success, or failure carrying a message.
 */
package com.tornelix.social3d.presenter.view;

public interface ILogOutView {
    void success();

    void failed(String msg);
}
