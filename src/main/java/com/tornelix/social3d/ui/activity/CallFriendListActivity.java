/*
 * Lists the users from CallFriendPresenter, filters them as the search text changes, and acts on
 * the tapped one. The presenter owns both the list and the ListView it fills, so a tap's position
 * is looked up in the presenter's current user list. The type extra picks the action: with
 * TRANSMIT the content extra goes to the user through RongIM and the screen closes on success;
 * otherwise the user is returned as the result.
 */
package com.tornelix.social3d.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.presenter.CallFriendPresenter;
import com.tornelix.social3d.presenter.view.ICallFriendView;
import com.tornelix.social3d.util.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 选择好友: the users one follows, searched by name. With type "TRANSMIT" the chosen friend gets the
 * extra "content" as an IM message (a shared note); else the friend goes back to the caller as the
 * result extras "user" and "username" (the publish screen's @friends).
 */
public class CallFriendListActivity extends BaseActivity implements ICallFriendView {

    private CallFriendPresenter mPresenter;
    /**
     * Read once from the intent; only the exact string TRANSMIT selects forwarding, and null or
     * any other value means picking.
     */
    private String type;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_call_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        setTitle("TRANSMIT".equals(type) ? "转发给好友" : "提醒谁看");
        mPresenter = new CallFriendPresenter(this);
        mPresenter.attachView(this);
        ListView listView = findViewById(R.id.listview);
        mPresenter.setListview(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the presenter's current list, which must be the list the
                // adapter shows after any search filtering.
                choose(mPresenter.getUserList().get(position));
            }
        });
        ((EditText) findViewById(R.id.edit_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit with surrounding spaces trimmed; an empty string is passed as
                // it is.
                mPresenter.searchFriend(s.toString().trim());
            }
        });
        mPresenter.onLoadFriendList();
    }

    private void choose(final User user) {
        if (!"TRANSMIT".equals(type)) {
            Intent data = new Intent();
            // The whole User goes into an extra, so User must be Serializable or Parcelable;
            // username is added separately.
            data.putExtra("user", user);
            data.putExtra("username", user.getUsername());
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        TextMessage content = TextMessage.obtain(getIntent().getStringExtra("content"));
        // A private conversation whose target id is the user's numeric id as a string.
        Message message = Message.obtain(String.valueOf(user.getId()), Conversation.ConversationType.PRIVATE, content);
        // On error only a toast is shown and the screen stays open; it finishes only after a
        // successful send.
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                Utils.toast("已转发给" + user.getUsername());
                finish();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Utils.toast("转发失败");
            }
        });
    }
}
