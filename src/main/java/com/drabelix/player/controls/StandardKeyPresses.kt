/*
 * Adds KeyEvent helpers for logging and input checks. The confirm, navigation and media key checks
 * are deprecated and forward to the base package. The action and key code names are made readable,
 * using a table built once by reflection over KeyEvent's KEYCODE_ constants.
 */
package com.drabelix.player.controls

import android.view.KeyEvent
import com.drabelix.player.base.isConfirmKey as isConfirmKeyBase
import com.drabelix.player.base.isNavigationKey as isNavigationKeyBase
import com.drabelix.player.base.isMediaKey as isMediaKeyBase
import java.lang.reflect.Modifier

@Deprecated(message = "Use package com.drabelix.player.base", replaceWith = ReplaceWith("isConfirmKey", "com.drabelix.player.base.isConfirmKey"))
val KeyEvent.isConfirmKey: Boolean get() = isConfirmKeyBase

@Deprecated(message = "Use package com.drabelix.player.base", replaceWith = ReplaceWith("isNavigationKey", "com.drabelix.player.base.isNavigationKey"))
val KeyEvent.isNavigationKey: Boolean get() = isNavigationKeyBase

@Deprecated(message = "Use package com.drabelix.player.base", replaceWith = ReplaceWith("isMediaKey", "com.drabelix.player.base.isMediaKey"))
val KeyEvent.isMediaKey: Boolean get() = isMediaKeyBase

/**
 * Only down and up get names; any other action falls back to its raw number.
 */
val KeyEvent.actionName: String get() =
    when (action) {
        KeyEvent.ACTION_DOWN -> "Down"
        KeyEvent.ACTION_UP -> "Up"
        else -> action.toString()
    }

/**
 * Maps each static int KEYCODE_ field's value to its field name; if two constants share a value,
 * toMap keeps the last one.
 */
val keyNames =
    KeyEvent::class.java.fields
        .filter { it.name.startsWith("KEYCODE_") && it.type == Int::class.javaPrimitiveType && Modifier.isStatic(it.modifiers) }
        .map { it.getInt(null) to it.name }.toMap()
val KeyEvent.keyName: String get() = keyNames[keyCode] ?: keyCode.toString()
