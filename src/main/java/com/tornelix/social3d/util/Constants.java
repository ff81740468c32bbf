package com.tornelix.social3d.util;

/**
 * 常量
 */
public class Constants {
    /** 下载和拍摄文件的目录, ending with a separator; set by Social3DApp at start, under external storage. */
    public static String BASE_PATH;
}
