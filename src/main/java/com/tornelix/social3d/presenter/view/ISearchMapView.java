/*
 * View callback receiving the list of CityBean entries to choose from.
 */
package com.tornelix.social3d.presenter.view;

import com.tornelix.social3d.model.bean.CityBean;

import java.util.List;

/**
 * 选择城市
 */
public interface ISearchMapView {
    void getCity(List<CityBean> cityList);
}
