/*
 * Stages of a data load, from not started to finished.
 */
package com.meldalio.tv.core;

public enum DataLoadStateEnum {
    STATE_NOT_STARTED,
    STATE_LOADING,
    STATE_INTERRUPTED,
    STATE_FINISHED;

    private DataLoadStateEnum() {}
}
