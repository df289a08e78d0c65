/*
 * Video-on-demand variant of the player screen. callVod puts the item id, title and trailer flag
 * into the Intent, and the pane is a VodPlayerFragment. The Menu key is consumed here, while other
 * keys go to the base handler.
 */
package com.meldalio.tv.player;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public class VodPlayerActivity extends AbstractPlayerActivity {

    public static void callVod(Context context, long vodId, String title, boolean trailer) {
        Intent intent = new Intent(context, VodPlayerActivity.class);
        intent.putExtra("vodId", vodId);
        intent.putExtra("title", title);
        intent.putExtra("trailer", trailer);
        context.startActivity(intent);
    }

    @Override
    protected Fragment onCreatePane() {
        return new VodPlayerFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
