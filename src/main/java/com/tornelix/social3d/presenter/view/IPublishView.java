/*
 * View callbacks: a published Note list, an upload success flag, and upload failures with or
 * without a token.
 */
package com.tornelix.social3d.presenter.view;

import com.tornelix.social3d.model.bean.Note;

import java.util.List;

public interface IPublishView {
    void publishSuccess(List<Note> notes);

    void uploadFailure(String msg);

    void uploadSuccess(String flag);

    void uploadFailureNoToken(String msg);
}
