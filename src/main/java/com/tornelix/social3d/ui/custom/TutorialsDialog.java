/*
 * Shows a full-screen dialog with up to three tutorial entries as circular images with titles, and
 * opens the tapped entry's link in TutorialActivity. onCreate sizes the window and binds the
 * annotated views. initView then attaches click handlers and asks a TutorialsPresenter for data.
 * The dialog serves as its own ITutorialsView: loadInfo replaces the shared slide list and draws
 * it, and onClick reads that same list by position. A tap before data arrives, or on a position
 * with no entry, shows the failure toast instead.
 */
package com.tornelix.social3d.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.ExploreSlide;
import com.tornelix.social3d.presenter.mine.TutorialsPresenter;
import com.tornelix.social3d.presenter.view.ITutorialsView;
import com.tornelix.social3d.ui.activity.mine.TutorialActivity;
import com.tornelix.social3d.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

public class TutorialsDialog extends Dialog implements View.OnClickListener, ITutorialsView {
    private Activity mContext;
    @BindView(R.id.image1_1)
    CircleImageView imageView1;
    @BindView(R.id.image2_2)
    CircleImageView imageView2;
    @BindView(R.id.image3_3)
    CircleImageView imageView3;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.text2)
    TextView text2;
    @BindView(R.id.text3)
    TextView text3;
    @BindView(R.id.text_remind)
    TextView text_remind;
    @BindView(R.id.text_remind_first)
    TextView text_first;
    @BindView(R.id.text_remind_second)
    TextView text_second;
    @BindView(R.id.tutorial_background)
    LinearLayout backgroud;
    @BindView(R.id.close)
    ImageView close;
    /**
     * Holds the latest entries in display order: index 0 drives image1_1, index 1 drives image2_2
     * and index 2 drives image3_3. It starts empty, so early taps fall through to loadFailure.
     */
    private List<ExploreSlide> slide = new ArrayList<>();
    private TutorialsPresenter presenter;

    public TutorialsDialog(@NonNull Activity context) {
        super(context);
        mContext = context;

    }

    public TutorialsDialog(@NonNull Activity context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected TutorialsDialog(@NonNull Activity context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * The empty override adds no keyboard shortcut groups.
     */
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tutorial);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = Utils.getDisplayWidth(mContext);
        // This height from Utils, together with the display width, makes the dialog cover the
        // screen.
        lp.height = Utils.getDisplayWHHeigth(mContext);
        getWindow().setAttributes(lp);
        // Outside taps are ignored, so only the close image or the back key closes the dialog.
        setCanceledOnTouchOutside(false);
        // Binding must run before initView, which uses the bound image views.
        ButterKnife.bind(this);
        initView();
        getWindow().setWindowAnimations(R.style.dialogWindowAnim_fade);
    }

    private void initView() {
        presenter = new TutorialsPresenter(mContext, this);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        close.setOnClickListener(this);
        // The request comes last, after the listeners and the presenter exist, so whatever comes
        // back finds the views ready.
        presenter.getTutorialsInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.image1_1:
                // The size checks guard short lists. With two entries, tapping image3_3 calls
                // loadFailure and shows the toast instead of throwing IndexOutOfBoundsException.
                if (slide.size() > 0) {
                    TutorialActivity.startThisActivity(mContext, slide.get(0).getLink());
                } else {
                    loadFailure();
                }
                break;
            case R.id.image2_2:
                if (slide.size() > 1) {
                    TutorialActivity.startThisActivity(mContext, slide.get(1).getLink());
                } else {
                    loadFailure();
                }
                break;
            case R.id.image3_3:
                if (slide.size() > 2) {
                    TutorialActivity.startThisActivity(mContext, slide.get(2).getLink());
                } else {
                    loadFailure();
                }
                break;
        }
    }

    /**
     * The loading and empty-state callbacks are left empty, so no spinner or placeholder appears
     * while the request runs.
     */
    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void hideLoadingDialog() {

    }

    @Override
    public void showEmptyPrompt(FrameLayout view, String text) {

    }

    @Override
    public void hideEmptyPrompt() {

    }

    @Override
    public void loadInfo(List<ExploreSlide> result) {

        // Clearing first makes each call replace earlier entries rather than append to them.
        // addAll on a null result throws NullPointerException.
        if (slide.size() > 0) {
            slide.removeAll(slide);
        }
        slide.addAll(result);
        // Entries past the third stay in slide but are never drawn, and positions without an entry
        // keep whatever the layout shows. Picasso shows default_avatar when an image fails to
        // load.
        if (slide.size() > 0) {
            // fit waits until the view is laid out and takes its size.
            Picasso.with(mContext)
                    .load(result.get(0).getImg())
                    .fit()
                    .centerCrop()
                    .error(R.mipmap.default_avatar)
                    .into(imageView1);
            text1.setText(result.get(0).getTitle());
        }
        if (slide.size() > 1) {
            Picasso.with(mContext)
                    .load(result.get(1).getImg())
                    .fit()
                    .centerCrop()
                    .error(R.mipmap.default_avatar)
                    .into(imageView2);
            text2.setText(result.get(1).getTitle());
        }
        if (slide.size() > 2) {
            Picasso.with(mContext)
                    .load(result.get(2).getImg())
                    .fit()
                    .centerCrop()
                    .error(R.mipmap.default_avatar)
                    .into(imageView3);
            text3.setText(result.get(2).getTitle());
        }
    }

    @Override
    public void loadFailure() {
        Utils.toast("未获取教程信息");
    }
}
