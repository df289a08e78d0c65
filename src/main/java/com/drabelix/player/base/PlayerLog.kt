/*
 * Forwards each log message to every registered listener whose level is at or above the message's
 * level.
 */
package com.drabelix.player.base

import java.util.concurrent.CopyOnWriteArraySet

public object PlayerLog: LogListener {
    /**
     * Highest registered level, recomputed on every add and remove; null when no entry exists, so
     * isEnabled then returns false for any level.
     */
    private var maximumLevel: LogLevel? = null

    private val listeners = CopyOnWriteArraySet<Entry>()

    public fun addListener(level: LogLevel, listener: LogListener) {
        // Entries compare by identity, so adding the same pair twice keeps two entries and
        // delivers each message twice.
        listeners.add(Entry(level, listener))
        maximumLevel = listeners.map { it.level }.maxOrNull()
    }

    public fun removeListener(level: LogLevel, listener: LogListener) {
        // The set's iterator does not support removal, so matching entries are collected first
        listeners.removeAll(listeners.filter { it.level == level && it.listener === listener })
        maximumLevel = listeners.map { it.level }.maxOrNull()
    }

    public fun isEnabled(level: LogLevel) = maximumLevel?.let { level <= it } ?: false

    override fun log(message: LogMessage) {
        for (entry in listeners) {
            if (!entry.disabled && message.level <= entry.level) {
                entry.listener.log(message)
            }
        }
    }

    private class Entry(val level: LogLevel, val listener: LogListener) {
        var disabled: Boolean = false
    }
}
