/*
 * Variant of DetailActivity that draws its toolbar over the content. call packs the fragment class
 * and its arguments into the launching intent under the "class" and "bundle" keys.
 */
package com.meldalio.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meldalio.magiogo.R;

/**
 * The Detail activity with overlay toolbar.
 *
 */
public class DetailActivityFade extends DetailActivity {

    public static void call(Context context, Class<? extends Fragment> fragmentClass, Bundle bundle){
        Intent i = new Intent(context, DetailActivityFade.class);
        i.putExtra("bundle", bundle);
        i.putExtra("class", fragmentClass);

        context.startActivity(i);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after super.onStart, so the overlay toolbar shows no title each time the screen
        // starts.
        setTitle(null);
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_singlepane_toolbar_overlay;
    }

}
