package com.tornelix.social3d.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;
import com.tornelix.social3d.ui.openglRenderer.OpenGLView;

import de.hdodenhof.circleimageview.CircleImageView;

public class NoteDetailActivity_ViewBinding implements Unbinder {
  private NoteDetailActivity target;

  private View personInfoView;

  private View btnMoreView;

  private View btnBackView;

  private View btnShareView;

  private View btnLikeView;

  private View btnCommentView;

  @UiThread
  public NoteDetailActivity_ViewBinding(NoteDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoteDetailActivity_ViewBinding(final NoteDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.person_info, "field 'person_info' and method 'load_profile'");
    target.person_info = Utils.castView(view, R.id.person_info, "field 'person_info'", RelativeLayout.class);
    personInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.load_profile();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btn_more' and method 'more'");
    target.btn_more = Utils.castView(view, R.id.btn_more, "field 'btn_more'", ImageView.class);
    btnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    target.mGLView = Utils.findRequiredViewAsType(source, R.id.glview, "field 'mGLView'", OpenGLView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.comment_num = Utils.findRequiredViewAsType(source, R.id.comment_num, "field 'comment_num'", TextView.class);
    target.parse_num = Utils.findRequiredViewAsType(source, R.id.parse_num, "field 'parse_num'", TextView.class);
    target.btn_parse = Utils.findRequiredViewAsType(source, R.id.btn_parse, "field 'btn_parse'", ImageView.class);
    target.btn_comment = Utils.findRequiredViewAsType(source, R.id.icon_detail_comment, "field 'btn_comment'", ImageView.class);
    target.coverimg = Utils.findRequiredViewAsType(source, R.id.image, "field 'coverimg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'back'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'share'");
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_like, "method 'like'");
    btnLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.like();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_comment, "method 'commment'");
    btnCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.person_info = null;
    target.btn_more = null;
    target.mGLView = null;
    target.avatar = null;
    target.username = null;
    target.location = null;
    target.comment_num = null;
    target.parse_num = null;
    target.btn_parse = null;
    target.btn_comment = null;
    target.coverimg = null;

    personInfoView.setOnClickListener(null);
    personInfoView = null;
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
    btnLikeView.setOnClickListener(null);
    btnLikeView = null;
    btnCommentView.setOnClickListener(null);
    btnCommentView = null;
  }
}
