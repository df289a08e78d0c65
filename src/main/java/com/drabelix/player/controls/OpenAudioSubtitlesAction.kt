/*
 * An action that opens audio and subtitle selection, with `strict` defaulting to true.
 */
package com.drabelix.player.controls

data class OpenAudioSubtitlesAction(
    val strict: Boolean = true
) : Action()
