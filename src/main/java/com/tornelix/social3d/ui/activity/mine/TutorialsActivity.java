/*
 * Shows up to three tutorial entries as round images with titles and opens the chosen one in
 * TutorialActivity. initView asks TutorialsPresenter for the list, and the result comes back
 * through loadInfo or loadFailure from ITutorialsView. loadInfo keeps the entries in slide so that
 * a click can find each entry's link by position.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.ExploreSlide;
import com.tornelix.social3d.presenter.mine.TutorialsPresenter;
import com.tornelix.social3d.presenter.view.ITutorialsView;
import com.tornelix.social3d.ui.activity.BaseActivity;
import com.tornelix.social3d.util.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TutorialsActivity extends BaseActivity implements ITutorialsView, View.OnClickListener{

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

    private TutorialsPresenter presenter;
    /**
     * Holds the latest result; indexes 0 to 2 match the three image views and text views.
     */
    private List<ExploreSlide> slide = new ArrayList<ExploreSlide>();

    @Override
    public int getLayoutResID() {
        return R.layout.activity_tutorials;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("帮助与教程");
        initView();
    }

    public static void startThisActivity(Activity mContext){
        Intent intent = new Intent(mContext,TutorialsActivity.class);
        // The "transp" extra is set here but is not read anywhere in this class.
        intent.putExtra("transp","yes");
        mContext.startActivity(intent);
    }

    private void initView() {
        presenter = new TutorialsPresenter(this,this);
        // The listeners are attached before the request. A tap that comes before any data arrive
        // finds slide empty and shows the failure toast.
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        presenter.getTutorialsInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    @Override
    public void loadInfo(List<ExploreSlide> result) {
        if( slide.size()>0){
            // Removing the list from itself empties it, so each call replaces the previous
            // entries.
            slide.removeAll(slide);
        }
        slide.addAll(result);
        // Each slot is filled only if its entry exists, so with a single result the second and
        // third slots keep whatever they showed before. A failed image load shows the default
        // avatar.
        if( slide.size()>0){
            Picasso.with(this)
                    .load(result.get(0).getImg())
                    .fit()
                    .centerCrop()
                    .error(R.mipmap.default_avatar)
                    .into(imageView1);
            text1.setText(result.get(0).getTitle());
        }
        if( slide.size()>1){
            Picasso.with(this)
                    .load(result.get(1).getImg())
                    .fit()
                    .centerCrop()
                    .error(R.mipmap.default_avatar)
                    .into(imageView2);
            text2.setText(result.get(1).getTitle());
        }
        if( slide.size()>2){
            Picasso.with(this)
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
        // onClick also calls this when the tapped slot has no entry.
        Utils.toast("未获取教程信息");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image1_1:
                // The size check guards the index, so a slot without data shows the toast instead
                // of opening a video.
                if( slide.size()>0){
                    TutorialActivity.startThisActivity(this, slide.get(0).getLink());
                }else{
                    loadFailure();
                }
                break;
            case R.id.image2_2:
                if( slide.size()>1){
                    TutorialActivity.startThisActivity(this, slide.get(1).getLink());
                }else{
                    loadFailure();
                }
                break;
            case R.id.image3_3:
                if( slide.size()>2){
                    TutorialActivity.startThisActivity(this, slide.get(2).getLink());
                }else{
                    loadFailure();
                }
                break;
            default:
                break;
        }
    }
}
