package com.drabelix.player.controls

/**
 * Seek backward (rewind).
 *
 * @property trigger What triggered the seek backward.
 * @property amount The seek backward amount.
 */
data class SeekBackwardAction(
        val repeatCount: Int = 0,
        val trigger: SeekTrigger = SeekTrigger.BUTTON,
        val amount: Double = 0.0) : Action()
