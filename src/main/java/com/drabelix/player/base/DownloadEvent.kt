package com.drabelix.player.base

/**
 * Contains specific download task event data
 *
 * @property download The download task associated with the [Event]
 */
data class DownloadEvent(val download: DownloadTask): Event()
