/*
 * Lets a decoder thread and the GL thread share one frame stream. OpenGLView calls setRenderData
 * and frameAvailable from outside the GL thread, and both take the renderer's lock. onDrawFrame
 * runs on the GL thread and, under that same lock, latches the newest image and builds the quad
 * from the latest render data. onSurfaceCreated must run before any image is latched, because it
 * attaches the SurfaceTexture to this renderer's texture. onSurfaceChanged supplies the view size
 * that the quad is scaled to.
 */
package com.tornelix.social3d.ui.openglRenderer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the decoder's latest frame, streamed into a SurfaceTexture, onto the GL surface of an
 * OpenGLView. The frame is centred, turned and flipped as asked, and scaled to cover the view.
 */
public class TextureRenderer implements GLSurfaceView.Renderer {

    /**
     * A fixed turn, in degrees, that fillVertices adds to the per-frame rotation.
     */
    public enum RotateType {
        RENDER_0(0);

        final int degrees;

        RotateType(int degrees) {
            this.degrees = degrees;
        }
    }

    /**
     * Factors that multiply the quad's corner positions; a negative factor would mirror the
     * picture along that axis.
     */
    public enum FlipType {
        RENDER_NOT_FLIP(1f, 1f);

        final float scaleX, scaleY;

        FlipType(float scaleX, float scaleY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }
    }

    /**
     * Positions arrive already in clip space from fillVertices; only texture coordinates go
     * through uTexMatrix, the SurfaceTexture's transform.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
            "}\n";
    /**
     * Samples the external texture that the SurfaceTexture fills, which needs the OES extension
     * and samplerExternalOES.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTexCoord);\n" +
            "}\n";

    private final SurfaceTexture surfaceTexture;
    private final RotateType rotateType;
    private final FlipType flipType;
    /**
     * Refreshed only when a new image is latched, so a redraw without a new frame reuses the last
     * transform.
     */
    private final float[] texMatrix = new float[16];
    /**
     * Four corners of four floats (x, y, s, t), each float 4 bytes; direct and in native order so
     * GL can read it.
     */
    private final FloatBuffer vertices = ByteBuffer.allocateDirect(16 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    private int program, textureId, aPosition, aTexCoord, uTexMatrix;
    private int viewWidth, viewHeight;
    /**
     * frameAvailable is set from the frame listener and cleared on the GL thread; hasFrame stays
     * true once the first image has been latched.
     */
    private boolean frameAvailable, hasFrame;

    // The frame as the decoder describes it: its size, the point of it put at the view's centre,
    // where the picture starts in the decoded buffer, an extra turn and the buffer's row width.
    private int frameWidth, frameHeight, cropLeft, cropTop, rotation, stride;
    private float centerX, centerY;

    public TextureRenderer(SurfaceTexture surfaceTexture, RotateType rotateType, FlipType flipType) {
        this.surfaceTexture = surfaceTexture;
        this.rotateType = rotateType;
        this.flipType = flipType;
    }

    /**
     * Uses the lock onDrawFrame holds while reading, so one draw never mixes values from two
     * calls.
     */
    public synchronized void setRenderData(int frameWidth, int frameHeight, float centerX, float centerY,
                                           int cropLeft, int cropTop, int rotation, int stride) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.centerX = centerX;
        this.centerY = centerY;
        this.cropLeft = cropLeft;
        this.cropTop = cropTop;
        this.rotation = rotation;
        this.stride = stride;
    }

    /**
     * Only raises a flag, because updateTexImage has to run on the GL thread that owns the
     * context.
     */
    public synchronized void frameAvailable() {
        frameAvailable = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = createProgram();
        aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        aTexCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        uTexMatrix = GLES20.glGetUniformLocation(program, "uTexMatrix");
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The SurfaceTexture was made detached so that the decoder could be given its surface
        // before this thread had a context; from now on its frames land in this texture.
        surfaceTexture.attachToGLContext(textureId);
        // Black is what shows until the first frame is drawn.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Kept so that fillVertices can turn pixel sizes into clip-space units.
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clears even when nothing is drawn afterwards, so the view stays black before the first
        // frame.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (this) {
            if (frameAvailable) {
                frameAvailable = false;
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(texMatrix);
                hasFrame = true;
            }
            // Zero sizes would divide by zero in fillVertices, so nothing is drawn until the frame
            // and view sizes are known.
            if (!hasFrame || frameWidth <= 0 || frameHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
                return;
            }
            // Called inside the lock, so it reads one consistent set of render data.
            fillVertices();
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniformMatrix4fv(uTexMatrix, 1, false, texMatrix, 0);
        // Stride 16 bytes is one corner; offset 0 holds x, y and offset 2 holds s, t.
        vertices.position(0);
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(aPosition);
        vertices.position(2);
        GLES20.glVertexAttribPointer(aTexCoord, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(aTexCoord);
        // The corner order (-1,-1), (1,-1), (-1,1), (1,1) makes two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aTexCoord);
    }

    /**
     * One quad of four corners (x, y, s, t). The frame is flipped, turned, and scaled so that it
     * covers the whole view, its centre point on the view's centre; the texture takes the
     * picture's part of the decoded buffer.
     */
    private void fillVertices() {
        // For example, RENDER_0 plus a rotation of 90 gives 90, so the frame is sideways and its
        // width and height swap on screen.
        int degrees = (rotateType.degrees + rotation) % 360;
        boolean sideways = degrees % 180 != 0;
        float shownWidth = sideways ? frameHeight : frameWidth;
        float shownHeight = sideways ? frameWidth : frameHeight;
        // The larger factor covers the view and crops the rest: a 1920x1080 frame in a 1080x1920
        // view gives max(0.5625, 1.778) = 1.778, so the sides are cut.
        float scale = Math.max(viewWidth / shownWidth, viewHeight / shownHeight);
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.cos(radians), sin = (float) Math.sin(radians);

        // Rows may be longer than the picture: with a stride of 2048 and a width of 1920, the
        // picture spans s from 0 to 0.9375 when it is centred.
        float bufferWidth = stride > 0 ? stride : frameWidth;
        float bufferHeight = cropTop + frameHeight;
        float sLeft = (cropLeft + centerX - frameWidth / 2f) / bufferWidth;
        float sRight = sLeft + frameWidth / bufferWidth;
        // Texture t runs from the bottom up, hence the 1 minus; with cropTop 0 and centerY at half
        // the height, tTop is 1 and tBottom is 0.
        float tTop = 1f - (cropTop + centerY - frameHeight / 2f) / bufferHeight;
        float tBottom = tTop - frameHeight / bufferHeight;

        float[] corners = {-1, -1, 1, -1, -1, 1, 1, 1};
        vertices.position(0);
        for (int i = 0; i < 8; i += 2) {
            // Half-size in view pixels, flipped; for corner (1,1) of the example above, px is 960
            // * 1.778, about 1707.
            float px = corners[i] * flipType.scaleX * frameWidth / 2f * scale;
            float py = corners[i + 1] * flipType.scaleY * frameHeight / 2f * scale;
            // Turned, then divided by half the view size; 1707 / 540 is about 3.16, outside the
            // clip edge, and that part is cut.
            vertices.put((px * cos - py * sin) / (viewWidth / 2f));
            vertices.put((px * sin + py * cos) / (viewHeight / 2f));
            // Texture coordinates follow the unflipped corner signs, so flipping moves only the
            // positions.
            vertices.put(corners[i] < 0 ? sLeft : sRight);
            vertices.put(corners[i + 1] < 0 ? tBottom : tTop);
        }
    }

    /**
     * Runs from onSurfaceCreated, because GL calls need the GL thread's current context.
     */
    private static int createProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
