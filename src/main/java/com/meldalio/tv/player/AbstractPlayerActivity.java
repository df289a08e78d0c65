/*
 * Base screen for playback that hosts one pane fragment and passes user input to it. Touch events
 * reach the current fragment before the default activity handling. The Back key asks that fragment
 * to stop playback and finish, instead of using normal back navigation. The lifecycle overrides
 * and finish only log through LogManager2 and then call super.
 */
package com.meldalio.tv.player;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.ProjectBaseActivity;

import eu.inloop.android.util.LogManager2;

public class AbstractPlayerActivity extends ProjectBaseActivity {
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The cast requires the hosted pane to be an AbstractPlayerFragment. The fragment sees
        // each event first, and the default activity handling then decides the return value.
        AbstractPlayerFragment fragment = (AbstractPlayerFragment) getCurrentFragment();
        fragment.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true once the fragment has stopped. Every other key
        // returns false without reaching super, so Android treats it as unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogManager2.v("Key click is Back key");
            LogManager2.clog("AbstractPlayerActivity Key click is Back key");
            AbstractPlayerFragment fragment = (AbstractPlayerFragment) getCurrentFragment();
            fragment.stopAndFinish();
            return true;
        }
        return false;
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_singlepane_empty;
    }
    @Override
    protected void onStart() {
        LogManager2.clog("AbstractPlayerActivity onStart: ");
        super.onStart();
    }

    @Override
    protected void onPause() {
        LogManager2.clog("AbstractPlayerActivity onPause: ");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogManager2.clog("AbstractPlayerActivity onStop: ");

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogManager2.clog("AbstractPlayerActivity onDestroy: ");

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        LogManager2.clog("AbstractPlayerActivity onResume: ");
        super.onResume();
    }

    @Override
    protected void onResumeFragments() {
        LogManager2.clog("AbstractPlayerActivity onResumeFragments: ");

        super.onResumeFragments();
    }

    @Override
    public void finish() {
        LogManager2.clog("AbstractPlayerActivity finish: ");

        super.finish();
    }
}
