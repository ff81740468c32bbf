package com.tornelix.social3d.ui.activity.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.ExploreSlide;
import com.tornelix.social3d.ui.activity.BaseActivity;

/**
 * 轮播图链接: the page a banner slide links to, with a progress bar while it loads.
 */
public class BannerWebActivity extends BaseActivity {
    @BindView(R.id.slide_web)
    WebView web;
    @BindView(R.id.progress)
    ProgressBar bar;

    public static void startThisActivity(Activity activity, ExploreSlide slide) {
        Intent intent = new Intent(activity, BannerWebActivity.class);
        intent.putExtra("slide", slide);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_banner_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExploreSlide slide = (ExploreSlide) getIntent().getSerializableExtra("slide");
        setTitle(slide.getTitle() != null ? slide.getTitle() : "");
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                bar.setProgress(newProgress);
                bar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        web.loadUrl(slide.getLink());
    }

}
