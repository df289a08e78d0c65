/*
 * Pairs a start and end time. Equality compares both, while hashing uses start only.
 */
package com.drabelix.player.base

class TimeRange(val start: Double, val end: Double) {
    companion object {
        val NOTHING = TimeRange(0.0, 0.0)
    }

    val empty: Boolean get() = start == end
    /**
     * A reversed range, with start above end, is neither empty nor nonEmpty.
     */
    val nonEmpty: Boolean get() = start < end

    override fun hashCode() = start.hashCode()

    override fun equals(other: Any?) =
        other is TimeRange
            && start == other.start && end == other.end

    override fun toString() = "$start..$end"
}
