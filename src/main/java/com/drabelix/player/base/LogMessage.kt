/*
 * Immutable record of one log entry: its level, text, source and optional error.
 */
package com.drabelix.player.base

class LogMessage(
    val level: LogLevel,
    val message: String,
    val source: LogSource,
    val error: Throwable?
)
