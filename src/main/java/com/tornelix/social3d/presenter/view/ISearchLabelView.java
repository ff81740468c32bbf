/*
 * Interface with no methods, serving only as a view type.
 */
package com.tornelix.social3d.presenter.view;

public interface ISearchLabelView {
}
