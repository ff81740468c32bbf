/*
 * View callbacks: success, failure with a message, and an id after registering.
 */
package com.tornelix.social3d.presenter.view;

public interface IReigsterCertView {
    void isSuccess();

    void failed(String msg);

    void registerSuccess(String id);
}
