/*
 * Sends a repost request for a note. It builds a parameter map, turns it into JSON with
 * Utils.map2Json, and calls ApiService.transpondNote on a new thread, with results delivered on
 * the Android main thread. A response status of 200 calls the attached view's transpondSuccess.
 * Any other status, or an error, shows a failure toast instead. attachView must be called before a
 * successful response arrives, because mView is used without a check.
 */
package com.tornelix.social3d.presenter.home;

import android.content.Context;

import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.ITranspondNoteView;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class TranspondNotePresenter extends Presenter {

    private Context mContext;
    private ITranspondNoteView mView;

    public TranspondNotePresenter(Context context) {
        this.mContext = context;
    }

    public void attachView(ITranspondNoteView iTranspondNoteView) {
        mView = iTranspondNoteView;
    }

    /**
     * inherit is sent as the "right" parameter. content and label are passed through unchanged.
     */
    public void transpondNote(Note note, String content, String label, int inherit) {

        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserKeeper.readUser().getId());

        // Reposting a repost points at the root. A note with parent_id 42 sends 42, while a note
        // with parent_id 0 sends its own id.
        if (note.getParent_id() != 0) {
            params.put("parent_id", note.getParent_id());
        } else {
            params.put("parent_id", note.getId());
        }

        params.put("content", content);
        params.put("label", label);
        params.put("right", inherit);
        params.put("platfrom", "android");
        ApiService.getInstance().transpondNote(Utils.map2Json(params))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<Note>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<Note> result) {
                        // Only status 200 counts as success. The response's list content is not
                        // read.
                        if (result.getStatus() == 200) {
                            mView.transpondSuccess();
                        } else {
                            Utils.toast("转发失败!");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Utils.toast("转发失败!");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
