/*
 * Lists the command names that a JSEvent can carry, each mapped for Gson through SerializedName.
 * When Gson reads a command it accepts either the upper case value or the lower case alternate.
 * When it writes one it always uses the upper case value, so the output is upper case whichever
 * spelling came in. Gson matches constants by these names and not by their position, so reordering
 * the constants leaves the JSON form unchanged. Editing a value string, however, changes what is
 * written and what is read.
 */
package com.meldalio.tv.player.model

import com.google.gson.annotations.SerializedName

/**
 * Renaming a constant in Kotlin leaves its JSON name unchanged, because each annotation pins the
 * value. A new constant needs both an upper case value and a lower case alternate to accept both
 * spellings.
 */
enum class Command {
    /**
     * Many actions below pair with a matching name ending in _CONFIRM, such as PAUSE with
     * PAUSE_CONFIRM and SEEK with SEEK_CONFIRM.
     */
    @SerializedName(value = "START_PLAY", alternate = ["start_play"]) START_PLAY,
    @SerializedName(value = "SWITCH_STREAM", alternate = ["switch_stream"]) SWITCH_STREAM,
    @SerializedName(value = "PLAY", alternate = ["play"]) PLAY,
    @SerializedName(value = "PLAY_CONFIRM", alternate = ["play_confirm"]) PLAY_CONFIRM,
    @SerializedName(value = "ERROR", alternate = ["error"]) ERROR,
    @SerializedName(value = "PAUSE", alternate = ["pause"]) PAUSE,
    @SerializedName(value = "PAUSE_CONFIRM", alternate = ["pause_confirm"]) PAUSE_CONFIRM,
    @SerializedName(value = "STOP", alternate = ["stop"]) STOP,
    @SerializedName(value = "STOP_CONFIRM", alternate = ["stop_confirm"]) STOP_CONFIRM,
    @SerializedName(value = "SEEK", alternate = ["seek"]) SEEK,
    @SerializedName(value = "SEEK_CONFIRM", alternate = ["seek_confirm"]) SEEK_CONFIRM,
    @SerializedName(value = "AUDIO_CHANGE", alternate = ["audio_change"]) AUDIO_CHANGE,
    @SerializedName(value = "AUDIO_TRACKS_CHANGE", alternate = ["audio_tracks_change"]) AUDIO_TRACKS_CHANGE,
    /**
     * An annotation split over several lines works the same as a one-line annotation; only its
     * value and alternate strings count.
     */
    @SerializedName(
        value = "AUDIO_CHANGE_CONFIRM",
        alternate = ["audio_change_confirm"]) AUDIO_CHANGE_CONFIRM,
    @SerializedName(
        value = "SUBTITLE_CHANGE",
        alternate = ["subtitle_change"]) SUBTITLE_CHANGE,
    @SerializedName(
        value = "SUBTITLE_TRACKS_CHANGE",
        alternate = ["subtitle_tracks_change"]) SUBTITLE_TRACKS_CHANGE,
    @SerializedName(
        value = "SUBTITLE_CHANGE_CONFIRM",
        alternate = ["subtitle_change_confirm"]) SUBTITLE_CHANGE_CONFIRM,
    @SerializedName(
        value = "VIDEO_TRACK_CHANGE",
        alternate = ["video_track_change"]) VIDEO_TRACK_CHANGE,
    @SerializedName(value = "QUIT", alternate = ["quit"]) QUIT,
    @SerializedName(value = "BACK", alternate = ["back"]) BACK,
    @SerializedName(
        value = "PLAYER_TICK",
        alternate = ["player_tick"]) PLAYER_TICK,
    @SerializedName(value = "KEY", alternate = ["key"]) KEY,
    @SerializedName(
        value = "GET_DEVICE_DATA",
        alternate = ["get_device_data"]) GET_DEVICE_DATA,
    @SerializedName(
        value = "SET_DEVICE_DATA",
        alternate = ["set_device_data"]) SET_DEVICE_DATA,
    @SerializedName(value = "END", alternate = ["end"]) END,
    @SerializedName(value = "BUFFER", alternate = ["buffer"]) BUFFER,

    @SerializedName(
        value = "GET_STORAGE_DATA",
        alternate = ["get_storage_data"]) GET_STORAGE_DATA,
    @SerializedName(
        value = "ADD_STORAGE_DATA",
        alternate = ["add_storage_data"]) ADD_STORAGE_DATA,
    @SerializedName(
        value = "REMOVE_STORAGE_DATA",
        alternate = ["remove_storage_data"]) REMOVE_STORAGE_DATA,

    @SerializedName(
        value = "LAUNCH_APP_WITH_PARAMS",
        alternate = ["launch_app_with_params"]) LAUNCH_APP_WITH_PARAMS,
    @SerializedName(
        value = "WAS_LAUNCH_APP_WITH_PARAMS_SUCCESSFUL",
        alternate = ["was_launch_app_with_params_successful"]) WAS_LAUNCH_APP_WITH_PARAMS_SUCCESSFUL,
    @SerializedName(
        value = "APP_WAS_LAUNCH_WITH_PARAMS",
        alternate = ["app_was_launch_with_params"]) APP_WAS_LAUNCH_WITH_PARAMS,
    @SerializedName(
        value = "SEND_LAUNCH_PARAMS",
        alternate = ["send_launch_params"]) SEND_LAUNCH_PARAMS,

    @SerializedName(
        value = "LAUNCH_APP_STORE",
        alternate = ["launch_app_store"]) LAUNCH_APP_STORE,

    @SerializedName(
        value = "CHECK_APP_LAUNCH_STATE",
        alternate = ["check_app_launch_state"]) CHECK_APP_LAUNCH_STATE,
    @SerializedName(
        value = "WAS_APP_LAUNCH_STATE_CHECKED",
        alternate = ["was_app_launch_state_checked"]) WAS_APP_LAUNCH_STATE_CHECKED,

    /**
     * This is the last constant and has no trailing comma, so a constant added after it needs a
     * comma here first.
     */
    @SerializedName(
        value = "ON_VISIBILITY_CHANGED",
        alternate = ["on_visibility_changed"]) ON_VISIBILITY_CHANGED

}
