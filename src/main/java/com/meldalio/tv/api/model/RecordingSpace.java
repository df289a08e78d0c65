/*
 * Holds two recording-time counters, a used amount and a total, read through getters; nothing in
 * the class writes them.
 */
package com.meldalio.tv.api.model;

public class RecordingSpace {
    /**
     * Both values are primitive longs, so they read 0 when never set.
     */
    private long recordingTimeToUsed;
    private long recordingTimeTotal;

    public long getTimeToUsed() {
        return recordingTimeToUsed;
    }

    public long getTimeTotal() {
        return recordingTimeTotal;
    }

    @Override
    public String toString() {
        return "RecordingSpace{" +
                "recordingTimeToUsed=" + recordingTimeToUsed +
                ", recordingTimeTotal=" + recordingTimeTotal +
                '}';
    }
}
