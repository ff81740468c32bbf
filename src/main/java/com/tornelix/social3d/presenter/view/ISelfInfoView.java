/*
 * Callbacks AvatarActivity implements; there only success and failed do work, while the picker and
 * address callbacks are empty.
 */
package com.tornelix.social3d.presenter.view;

import java.util.List;

public interface ISelfInfoView {
    void success();

    void failed(String msg);

    void open(List<String> options1Items, List<List<String>> options2Items, int selectedProvince, int selectedCity);

    void setCityAdress(String province, String city);
}
