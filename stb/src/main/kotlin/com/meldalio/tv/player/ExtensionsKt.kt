/*
 * Chainable checks that run a block when the receiver matches a condition and then return the
 * receiver unchanged. ifTrue and ifFalse fire only for Boolean true or false. ifElse fires for
 * anything but true, so null or any non-Boolean counts.
 */
@file:JvmName("ExtensionsKt")

package com.meldalio.tv.player

fun <T> T.ifTrue(block: () -> Unit): T {
    if (this == true) {
        block()
    }
    return this
}

fun <T> T.ifFalse(block: () -> Unit): T {
    if (this == false) {
        block()
    }
    return this
}

fun <T> T.ifElse(block: () -> Unit): T {
    if (this != true) {
        block()
    }
    return this
}

fun <T> T.ifNull(block: () -> Unit): T {
    if (this == null) {
        block()
    }
    return this
}

fun <T> T.ifNotNull(block: () -> Unit): T {
    if (this != null) {
        block()
    }
    return this
}

fun <T, S> T.ifEqualTo(other: S, block: () -> Unit): T {
    if (this == other) {
        block()
    }
    return this
}

fun <T, S> T.ifNotEqualTo(other: S, block: () -> Unit): T {
    if (this != other) {
        block()
    }
    return this
}
