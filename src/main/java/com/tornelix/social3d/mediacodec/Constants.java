/*
 * Holds the H.264 MIME type and the 720 by 1280 frame size the codecs here use.
 */
package com.tornelix.social3d.mediacodec;

public class Constants {

    /**
     * 编码类型
     */
    public static final String MIME_TYPE = "video/avc";
    /**
     * 视频宽
     */
    public static final int VIDEO_WIDTH = 720;
    /**
     * 视频高
     */
    public static final int VIDEO_HEIGHT = 1280;
}
