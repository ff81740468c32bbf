/*
 * View callbacks: go on with the phone and psw strings, or fail with a message.
 */
package com.tornelix.social3d.presenter.view;

public interface IRegisterView {
    void toNext(String phone, String psw);

    void failed(String msg);
}
