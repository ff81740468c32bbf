package com.tornelix.social3d.ui.openglRenderer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;

/**
 * Shows a decoded clip: the decoder renders each frame into getSurface(), and the
 * TextureRenderer draws the newest one on this view's GL surface when it arrives.
 */
public class OpenGLView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener {

    private TextureRenderer mRenderer;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    public OpenGLView(Context context) {
        super(context);
    }

    public OpenGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(TextureRenderer.RotateType rotateType, TextureRenderer.FlipType flipType) {
        // Made detached, so that the decoder can be given the surface at once; the renderer
        // attaches it to its texture once the GL thread has a context.
        mSurfaceTexture = new SurfaceTexture(0);
        mSurfaceTexture.detachFromGLContext();
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);
        mRenderer = new TextureRenderer(mSurfaceTexture, rotateType, flipType);
        // GLES 2.0 for the renderer's shaders. This must be set before setRenderer, or
        // GLSurfaceView throws.
        setEGLContextClientVersion(2);
        // Asks to keep the context across pause, so the texture the SurfaceTexture is attached to
        // can survive. The device may still drop it.
        setPreserveEGLContextOnPause(true);
        setRenderer(mRenderer);
        // Set after setRenderer, as GLSurfaceView requires. Frames are drawn only on
        // requestRender, that is, once per decoded frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * The decoder's output surface, null before init.
     */
    public Surface getSurface() {
        return mSurface;
    }

    /**
     * Called by the decoder for each frame it renders, before the frame reaches the surface.
     */
    public void updateRenderData(int frameWidth, int frameHeight, float centerX, float centerY,
                                 int cropLeft, int cropTop, int rotation, int stride) {
        // mRenderer is made in init, so this must not be called before it.
        mRenderer.setRenderData(frameWidth, frameHeight, centerX, centerY, cropLeft, cropTop, rotation, stride);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // The flag is set before the request, so the draw that follows finds it. This may be
        // called on a thread other than the GL thread.
        mRenderer.frameAvailable();
        requestRender();
    }
}
