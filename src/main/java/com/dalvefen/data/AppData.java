package com.dalvefen.data;

import android.os.Environment;

import com.dalvefen.R;

/**
 * App-wide values shared by the screens.
 */
public class AppData {
    /** True until the key guide has been passed once; LaunchActivity then goes straight to MainActivity. */
    public static boolean isFirstEnterMainActivity = true;

    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dalvefen/";
    /** Folder of the photos and videos that the device saves. */
    public static String Path_Photo_Video_Save = ROOT + "PhotoVideo/";
    /** Folder of the working files of the recording, such as the music track. */
    public static String Path_H264_Save = ROOT + "H264/";

    /** Drawable ids of the stickers, in the order of the sticker list. */
    public static int[] datoutieList = {R.drawable.datoutie_1, R.drawable.datoutie_2, R.drawable.datoutie_3, R.drawable.datoutie_4};
}
