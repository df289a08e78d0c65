// Stand-in for the VisualOn OSMP player SDK: the thresholds of VOCommonPlayer.startAnalyticsNotification.
package com.visualon.OSMPPlayer;

/** The stand-in player decodes nothing and so reports no analytics; the thresholds are not kept. */
public class VOOSMPAnalyticsFilter {

    public VOOSMPAnalyticsFilter(int threshold1, int threshold2, int threshold3, int threshold4, int threshold5) {
    }
}
