/*
 * Event carrying the download list, the indices of changed entries and related events.
 */
package com.drabelix.player.base

data class OfflineServiceEvent(
    val downloads: List<DownloadTask>,
    val updatedIndices: List<Int>,
    val extraChanges: List<Event>
) : Event()
