/*
 * Decodes the image at the "filepath" extra at reduced size, crops its centre square to no more
 * than 640 px and shows it. Confirming writes the square as JPEG into the cache directory and
 * returns that path with RESULT_OK. A read failure closes the screen with a message; a write
 * failure leaves it open.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.ui.activity.BaseActivity;
import com.tornelix.social3d.util.BitmapUtils;
import com.tornelix.social3d.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 说明: 裁剪头像: the centre square of the photo, at most 640 px; its file goes back under 3332 as the
 * extra "filepath2".
 */
public class ClipActivity extends BaseActivity {
    /**
     * Package-visible so the calling screen can match the result to this request.
     */
    static final int REQUEST_CODE = 3332;
    private static final int MAX_EDGE = 640;

    private Bitmap clipped;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_clip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("裁剪");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        String path = getIntent().getStringExtra("filepath");
        BitmapFactory.decodeFile(path, options);
        // The first decode reads only the bounds. Example: 3000x2000 gives 2000/640 = 3; a shorter
        // edge under 1280 gives 0 or 1, and max keeps the factor at least 1. A failed bounds
        // decode leaves sizes of -1 and a quotient of 0, and the full decode below then returns
        // null.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / MAX_EDGE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            Utils.toast("图片读取失败");
            finish();
            return;
        }
        // The side is the shorter edge capped at 640, so a 1000x666 decode gives a 640 square and
        // a smaller image keeps its own shorter edge.
        clipped = BitmapUtils.centerSquareScaleBitmap(bitmap,
                Math.min(MAX_EDGE, Math.min(bitmap.getWidth(), bitmap.getHeight())), 0);
        ((ImageView) findViewById(R.id.clip_image)).setImageBitmap(clipped);
        findViewById(R.id.clip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same file name is overwritten on every confirm.
                File file = new File(getCacheDir(), "clip.jpeg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    Utils.toast("图片保存失败");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("filepath2", file.getPath());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public static void startThisActivity(Activity context, String path) {
        Intent intent = new Intent(context, ClipActivity.class);
        intent.putExtra("filepath", path);
        context.startActivityForResult(intent, REQUEST_CODE);
    }
}
