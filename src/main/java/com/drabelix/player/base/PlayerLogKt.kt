/*
 * Declares the package's LogSource and a helper that wraps a lambda as a LogListener.
 */
@file:JvmName("PlayerLogKt")

package com.drabelix.player.base

public val logger: LogSource = LogSource(
    "com.drabelix.player.base",
    "0.6.0-alpha.39"
)

public inline fun LogListener(crossinline block: (LogMessage) -> Unit): LogListener = object : LogListener {
    override fun log(message: LogMessage) = block(message)
}
