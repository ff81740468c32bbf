/*
 * View callback with a single signal that loading has finished.
 */
package com.tornelix.social3d.presenter.view;

/**
 * 地图上的帖子列表
 */
public interface IBaiduMapNoteView {
    void onLoadFinsh();
}
