/*
 * Loops a GIF raw resource with Movie, redrawing itself about every 100 ms. setMovieResource
 * decodes the file and resets the start time. onDraw picks the frame from the time elapsed since
 * the first draw and scales it to fit.
 */
package com.tornelix.social3d.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF resource in a loop, scaled to fit the view.
 */
public class GifView extends View {
    private Movie mMovie;
    private long mStart;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Draws on a software layer, which Movie needs under hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        mMovie = Movie.decodeStream(getResources().openRawResource(resId));
        // Zero means not started, so the next draw restarts playback at frame 0.
        mStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before a resource is set, or when decoding gave no size.
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) {
            mStart = now;
        }
        // A duration of 0 falls back to 1000 ms, avoiding a modulo by zero.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        // Elapsed 2500 ms over a 1000 ms loop gives frame time 500.
        mMovie.setTime((int) ((now - mStart) % duration));
        // For a 300×200 view and a 100×100 GIF, scale is min(3, 2) = 2, drawn from the top-left
        // corner.
        float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        canvas.save();
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        if (isShown()) {
            // Redraws only while shown. Once hidden, playback stops until something invalidates
            // the view again.
            postInvalidateDelayed(100);
        }
    }
}
