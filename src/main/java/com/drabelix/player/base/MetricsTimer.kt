/*
 * Sums running time over repeated start/stop intervals using the injected time provider. Calling
 * start again while running, or stop while stopped, does nothing, so the running setter can be
 * assigned freely. While running, totalMilliseconds also counts the interval still open.
 */
package com.drabelix.player.base

class MetricsTimer(
    private val timeProvider: TimeProvider,
    private val logger: Logger,
    private val name: String
) {

    private var started = false
    private var startedAt = 0L
    private var accumulatedTime = 0L

    fun reset() {
        started = false
        startedAt = 0
        accumulatedTime = 0
    }

    fun start() {
        if (started) return
        started = true
        startedAt = timeProvider.currentTimeMillis()
    }

    fun stop() {
        if (!started) return
        started = false
        // For example, starting at 1000 and stopping at 1500 adds 500 to the accumulated time.
        val elapsed = timeProvider.currentTimeMillis() - startedAt
        accumulatedTime += elapsed
    }

    var running: Boolean
        get() = started
        set(value) {
            if (value) {
                start()
            } else {
                stop()
            }
        }

    val totalMilliseconds: Long
        get() = if (!started) {
            accumulatedTime
        } else {
            accumulatedTime + timeProvider.currentTimeMillis() - startedAt
        }
}
