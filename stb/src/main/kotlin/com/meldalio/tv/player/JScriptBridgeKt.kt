/*
 * Names shared between native code and the page.
 */
@file:JvmName("JScriptBridgeKt")

package com.meldalio.tv.player

/**
 * Must match the "Android." prefix used by sendEventToContent.
 */
const val JS_BRIDGE_NAME = "Android"
const val JS_USER_AGENT_STRING = "AndroidTV"
