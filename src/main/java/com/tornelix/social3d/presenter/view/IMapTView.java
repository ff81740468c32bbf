/*
 * View callback receiving a list of NoteMap items to place as markers.
 */
package com.tornelix.social3d.presenter.view;

import com.tornelix.social3d.model.bean.NoteMap;

import java.util.List;

/**
 * 附近帖子地图
 */
public interface IMapTView {
    void addMarker(List<NoteMap> notes);
}
