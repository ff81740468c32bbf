/*
 * View callbacks: a favour result by type, and a loaded Note.
 */
package com.tornelix.social3d.presenter.view;

import com.tornelix.social3d.model.bean.Note;

public interface INoteDetailView {
    void favourFinish(int type);

    void getNoteSuccess(Note note);
}
