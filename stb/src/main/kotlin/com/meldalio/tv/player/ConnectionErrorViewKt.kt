/*
 * Request code that the error view sends with the system settings intent.
 */
@file:JvmName("ConnectionErrorViewKt")

package com.meldalio.tv.player

const val REQUEST_CODE_SETTINGS = 2
