/*
 * Full-width dialog that shows one image from a path in a zoomable PhotoView on a black
 * background, with a fade window animation. A tap on the photo or outside it dismisses the dialog.
 * Only the Activity/theme/path constructor sets context and path. With the other constructors,
 * path stays null, so no image is loaded.
 */
package com.tornelix.social3d.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.tornelix.social3d.R;
import com.tornelix.social3d.util.Utils;
import com.squareup.picasso.Picasso;

public class AvatarDialog extends Dialog {

    private Activity context;
    private String path;

    public AvatarDialog(@NonNull Context context) {
        super(context);
    }

    public AvatarDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public AvatarDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public AvatarDialog(Activity context, int themeResId, String path) {
        super(context, themeResId);
        this.context = context;
        this.path = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_avatar);

        ButterKnife.bind(this);

        // Window animation and size are changed after setContentView, once the window belongs to
        // this dialog.
        getWindow().setWindowAnimations(R.style.dialogWindowAnim_fade);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // The width is set to the display width so the image spans the screen. The height keeps
        // the theme's value.
        layoutParams.width = Utils.getDisplayWidth(context);
        this.getWindow().setAttributes(layoutParams);

        initView();
    }
    //这里initView是每个布局的一些必要设置
    private void initView() {
        PhotoView imageView = (PhotoView) findViewById(R.id.avatar_dialog);
        imageView.setBackgroundColor(Color.BLACK);
        // Tapping the image area closes the dialog.
        imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                dismiss();
            }
        });
        // Tapping the black area around the drawn image also closes it, so every tap dismisses.
        imageView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                dismiss();
            }
        });

        // A null or empty path skips loading, and the view then shows only the black background.
        if (path != null && !path.equals("")) {
            // If loading fails, Picasso shows the icon_explore_0 drawable instead.
            Picasso.with(context).load(path).error(R.mipmap.icon_explore_0).into(imageView);
        }

    }
}
