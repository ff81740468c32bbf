/*
 * Lists the comments of one Note, posts new comments and fetches further pages as the list is
 * scrolled. A CommentListPresenter holds the comment data and reports back through the
 * ICommentView callbacks: after a post or delete, after each page, and to switch between the
 * empty, loaded and error panels. page, isLoading and isLoadFinish together gate paging. When the
 * user leaves by back or up, the Note with its current comment list and the isUpdated flag are
 * returned as the activity result.
 */
package com.tornelix.social3d.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.presenter.CommentListPresenter;
import com.tornelix.social3d.presenter.view.ICommentView;
import com.tornelix.social3d.ui.custom.NoDoubleClickListener;
import com.tornelix.social3d.util.Utils;

public class CommentListActivity extends BaseActivity  implements ICommentView{
    @BindView(R.id.edit_input)
    EditText input;
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.no_comment)
    LinearLayout noCommnet;
    @BindView(R.id.networkErro)
    LinearLayout networkErro;
    @BindView(R.id.loading)
    RelativeLayout loading;

    private CommentListPresenter mPresenter;
    private Note note;
    private String callSomeOne;

    /**
     * Set once a comment is added or deleted and returned to the caller, so the caller can tell
     * whether the note changed.
     */
    private boolean isUpdated = false;
    /**
     * One-based number of the last requested page, incremented before each further request.
     */
    private int page = 1;
    /**
     * Set when the presenter reports the last page, after which scrolling sends no more requests.
     */
    private boolean isLoadFinish = false;


    public static void startThisActivity(Context mContext, Note note){
        Intent intent=new Intent(mContext,CommentListActivity.class);
        intent.putExtra("note",note);
        mContext.startActivity(intent);
    }

    /**
     * True while a page request is pending, so that repeated onScroll calls at the same bottom
     * position send no duplicate requests; getCommentList resets it.
     */
    private boolean isLoading = false;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        loading.setVisibility(View.VISIBLE);
        // Callers must pass a Note under "note", as startThisActivity does, because note.getId()
        // is used right away.
        note = (Note) getIntent().getSerializableExtra("note");
        setTitle("评论");
        mPresenter = new CommentListPresenter(this);
        // The view and list are handed to the presenter before the first load, so the first page's
        // results can reach them.
        mPresenter.attachView(this);
        mPresenter.setListview(mListView);
        mPresenter.onLoadCommentList(note.getId(),page);

        //评论提交按钮
        findViewById(R.id.submit).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.submit:
                        mPresenter.submitComment(note.getId(),input);
                        break;
                    default:
                          break;
                }
            }
        });

        //评论滑动加载
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Requests more only when the last row is visible and more than nine rows
                    // exist. For example, 10 rows with last visible position 9 qualify, while a
                    // list of nine rows or fewer never pages.
                    if(mListView.getLastVisiblePosition() == totalItemCount - 1 && totalItemCount > 9) {
                        if(!isLoadFinish && !isLoading) {
                            isLoading = true;
                            // The pre-increment makes the first scroll request page 2, the next
                            // page 3, and so on.
                            mPresenter.onLoadCommentList(note.getId(),++page);
                        }
                    }
                }
            }

        );
    }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      if(item.getItemId()== android.R.id.home){
          Intent intent = new Intent(CommentListActivity.this, NoteDetailActivity.class);
          // Copies the presenter's current comments into note, so the caller gets the comments
          // loaded here.
          note.setComment_list(mPresenter.getCommentList());
          intent.putExtra("note",note);
          intent.putExtra("isUpdated",isUpdated);
          // setResult uses only the extras; the class named in the intent plays no part in routing
          // the result.
          setResult(RESULT_OK, intent);
          finish();
      }
      return true;
  }

  //返回时把评论列表和更新状态带回
  @Override
  public void onBackPressed() {
      Intent intent = new Intent();
      note.setComment_list(mPresenter.getCommentList());
      intent.putExtra("note",note);
      intent.putExtra("isUpdated",isUpdated);
      setResult(RESULT_OK, intent);
      finish();
      super.onBackPressed();
  }

    /**
     * 通过点击EditText以外的区域关闭软键盘
     */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
      // On touch-down, the keyboard is hidden when Utils.isShouldHideInput approves for the
      // focused view and this event. The event then continues through normal dispatch.
      if (ev.getAction() == MotionEvent.ACTION_DOWN) {
          View v = getCurrentFocus();
          if (Utils.isShouldHideInput(v, ev)) {

              InputMethodManager imm = (InputMethodManager)
                      getSystemService(Context.INPUT_METHOD_SERVICE);
              if (imm != null) {
                  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
              }
          }
          return super.dispatchTouchEvent( ev );
      }
      // Other actions go straight to the window's view tree and fall back to onTouchEvent when no
      // view consumes them.
      if (getWindow().superDispatchTouchEvent( ev )) {
          return true;
      }
      return onTouchEvent( ev );
  }

    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    public void commentFinish(boolean isSuccess) {
        // On success the count shown for the note goes up by one, and isUpdated makes the caller
        // refresh.
        if(isSuccess){
            input.setText("");//成功了就把文字清除掉
            note.setComments(note.getComments() + 1);
            isUpdated = true;
            closeKeyboard();//关闭虚拟键盘
        }else{
            Utils.toast("评论出错!");
        }
    }

    @Override
    public void getCommentList(boolean isFinished){
        // isFinished means no further pages exist, so paging stops and an end-of-list footer is
        // appended. isLoading is reset in every case so the next scroll can request again.
        if(isFinished) {
            isLoadFinish = true;
            View footer = LayoutInflater.from(this).inflate(R.layout.listview_footer_comment, null);
            mListView.addFooterView(footer);
            mListView.setFooterDividersEnabled(false);
        }
        isLoading = false;
    }

    @Override
    public void commentFinishDelete(boolean isSuccess) {
        if(isSuccess){
            input.setText("");//成功了就把文字清除掉
            // A successful delete lowers the note's comment count by one and marks the note as
            // updated.
            note.setComments(note.getComments() - 1);
            isUpdated = true;
            closeKeyboard();//关闭虚拟键盘
        }else{
            Utils.toast("评论出错!");
        }
    }

    @Override
    public void setFriendWordToText(String username) {
        // Example: if the last tag was "@ann " and the text is "hi @ann ", picking bob gives "hi
        // @bob ". If the user already erased "@ann ", "@bob " is appended instead. With no earlier
        // tag, the new tag is appended only when the text does not already contain it.
        String old = input.getText().toString();
        String newOne = "@" + username + " ";
        if(callSomeOne != null && !callSomeOne.equals("")){
            if(old.contains(callSomeOne)){
                old = old.replace(callSomeOne,newOne);
            }else{
                old += newOne;
            }
            input.setText(old);

        }else{
            if(!old.contains(newOne)) {
                input.setText(old + newOne);
            }
        }
        // Puts the cursor after the inserted tag so typing continues at the end.
        input.setSelection(input.length());
        callSomeOne = newOne;
    }

    @Override
    public void noneShow() {
        // Each of the three panel methods hides the loading panel that init shows, and leaves at
        // most one of the empty and error panels visible.
        noCommnet.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        networkErro.setVisibility(View.GONE);
    }

    @Override
    public void noneDismiss() {
        noCommnet.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        networkErro.setVisibility(View.GONE);

    }

    @Override
    public void failedConnect() {
        noCommnet.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        networkErro.setVisibility(View.VISIBLE);
    }
}
