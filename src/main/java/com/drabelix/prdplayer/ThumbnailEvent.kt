/*
 * Event pairing a thumbnail request id with optional thumbnails and an optional error.
 */
package com.drabelix.prdplayer

import com.drabelix.player.base.Event
import com.drabelix.player.base.PlayerException
import com.drabelix.player.base.Thumbnail

class ThumbnailEvent(val requestId: Double, val thumbnails: Array<Thumbnail>? = null, val error: PlayerException? = null) : Event()
