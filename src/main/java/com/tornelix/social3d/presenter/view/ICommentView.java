/*
 * View callbacks for comment and delete results, list loading, a username for the text, an empty
 * prompt, connection failure and dialog hiding.
 */
package com.tornelix.social3d.presenter.view;

public interface ICommentView {
    void commentFinish(boolean isSuccess);

    void commentFinishDelete(boolean isSuccess);

    void getCommentList(boolean isFinished);

    void setFriendWordToText(String username);

    void noneShow();

    void noneDismiss();

    void failedConnect();

    void hideLoadingDialog();
}
