package com.meldalio.tv.util;

import android.app.Activity;
import android.content.Intent;

public class ShareIntentUtil {

    /**
     * Offers the text to any app that accepts plain text, through the system chooser.
     */
    public static void openShare(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
