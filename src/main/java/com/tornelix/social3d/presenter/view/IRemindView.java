/*
 * View callbacks to show or dismiss vr, and to report a network failure.
 */
package com.tornelix.social3d.presenter.view;

public interface IRemindView {
    void vrShow();

    void vrDismiss();

    void failedNetWork();
}
