// Stand-in for the VisualOn OSMP player SDK: picture timing data of a VO_OSMP_CB_SEI_INFO event.
package com.visualon.OSMPPlayer;

public class VOOSMPSEIPicTiming {
}
