package com.drabelix.player.controls

/**
 * Seek forward (fast-forward).
 *
 * @property trigger What triggered the seek forward.
 * @property amount The seek forward amount.
 */
data class SeekForwardAction(
        val repeatCount: Int = 0,
        val trigger: SeekTrigger = SeekTrigger.BUTTON,
        val amount: Double = 0.0) : Action()
