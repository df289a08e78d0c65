/*
 * Mutable set of format fields: type, codecs, DRM, provider, text type and offline. All are null
 * or false until set.
 */
package com.drabelix.player.base

class SupportedFormatCheck {
    var type: MimeType? = null
    var video: Codec? = null
    var audio: Codec? = null
    var drm: String? = null
    var provider: String? = null
    var text: MimeType? = null
    var offline: Boolean = false
}
