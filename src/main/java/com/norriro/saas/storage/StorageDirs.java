/*
 * Creates the app's folder and its video_compress and video_temp subfolders under the external
 * storage root.
 */
package com.norriro.saas.storage;

import android.os.Environment;

import java.io.File;

public class StorageDirs {

    public static void createDirs(){
        File appdir = new File(Environment.getExternalStorageDirectory(), File.separator + "norriro");
        // mkdirs results are not checked, so calling this again when the folders already exist has
        // no effect.
        appdir.mkdirs();

        File dirCompress = new File(Environment.getExternalStorageDirectory(), File.separator + "norriro/video_compress/");
        dirCompress.mkdirs();

        File dirTemp = new File(Environment.getExternalStorageDirectory(), File.separator + "norriro/video_temp/");
        dirTemp.mkdirs();
    }
}
