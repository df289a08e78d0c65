package com.drabelix.player.controls

/**
 * Defines the current context within which seeking is taking place.
 *
 * @property dragging True if seeking is currently taking place as the result of the user dragging.
 * @property tapping True if seeking has been triggered as the result of the user tapping.
 * @property keyboard True if seeking is currently taking place as a result of pressing a seeking key.
 * @property speed Seeking speed, or 0 if not seeking at a fixed speed.
 * @property original The seek origin time position.
 * @property target The seek target time position.
 */
data class SharedSeekingContext(
        val dragging: Boolean = false,
        val tapping: Boolean = false,
        val keyboard: Boolean = false,
        val speed: Int = 0,
        val original: Double = 0.0,
        val target: Double = 0.0) {

    /**
     * A nonzero speed counts as seeking even with no input flag set. Original and target never
     * affect this, and ScrubbingTimeTextExtractor reads target only while this is true.
     */
    val seeking: Boolean
        get() = dragging
                || tapping
                || keyboard
                || speed != 0
}
