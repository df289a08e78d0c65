package com.meldalio.tv.player;

import android.content.Context;

import eu.inloop.android.util.LogManager2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the player: the player SDK reads its data files from the app's user path.
 */
public class CommonFunc {

    public static String getUserPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    public static String getUserNativeLibPath(Context context) {
        return context.getApplicationInfo().nativeLibraryDir;
    }

    /**
     * Copies an asset to the user path; a missing asset is only logged.
     */
    public static void copyfile(Context context, String assetName, String fileName) {
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(getUserPath(context) + fileName)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            LogManager2.w("Cannot copy " + assetName, e);
        }
    }

    public static boolean deleteFile(Context context, String fileName) {
        return new File(getUserPath(context) + fileName).delete();
    }
}
