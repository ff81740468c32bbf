/*
 * View callbacks for network errors and an empty prompt shown by type or dismissed.
 */
package com.tornelix.social3d.presenter.view;

public interface IPeopleView {
    void netWorkErro();

    void noneDismiss();

    void noneShow(int type);
}
