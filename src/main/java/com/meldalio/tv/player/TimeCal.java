package com.meldalio.tv.player;

import android.os.SystemClock;

import eu.inloop.android.util.LogManager2;

/**
 * Logs player milestones with the time since boot, to measure how long each step takes.
 */
public class TimeCal {

    public static void printTime(String message) {
        LogManager2.v(SystemClock.elapsedRealtime() + " ms " + message);
    }
}
