/*
 * Shows a single-pane screen whose content is an AboutWebFragment, opened through the static call
 * helper, and lets the toolbar's home item close it.
 */
package com.meldalio.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.meldalio.tv.about.AboutWebFragment;

/**
 * The about activity.
 *
 */
public class AboutActivity extends ProjectBaseActivity {

    public static void call(Activity activity){
        Intent i = new Intent(activity, AboutActivity.class);
        activity.startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes the activity; any other item goes to the base handler, which also opens
        // this screen for the about menu item.
        if (menuItem.getItemId() == android.R.id.home){
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected Fragment onCreatePane() {
        return new AboutWebFragment();
    }
}
