package com.drabelix.player.base

/**
 * Contains result of download process.
 */
open class DownloadTask protected constructor(builder: Builder) {
    open class Builder {
        var contentId: String? = null
        var source: Source? = null
        var state: DownloadState = DownloadState.IDLE
        var progress: Double = 0.0
        var failedReason: Exception? = null
        open fun build() = DownloadTask(this)

        open fun applyFrom(original: DownloadTask) {
            contentId = original.contentId
            source = original.source
            this.state = original.state
            progress = original.progress
            failedReason = original.failedReason
        }
    }

    /**
     * Id of the content
     */
    val contentId: String = builder.contentId ?: throw IllegalArgumentException("Missing contentId")
    /**
     * Reports the exact [Source] that was requested to download.
     */
    val source: Source = builder.source ?: throw IllegalArgumentException("Missing source")

    /**
     * Report the state of download process.
     * @see [DownloadState]
     */
    val state: DownloadState = builder.state
    /**
     * Reports the progress of download process.
     */
    val progress: Double = builder.progress

    /**
     * Contains the error that interrupted the download process, or `null`.
     */
    val failedReason: Exception? = builder.failedReason

    override fun hashCode(): Int {
        return contentId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is DownloadTask && contentId == other.contentId && source == other.source && state == other.state
                && progress == other.progress && failedReason == other.failedReason
    }

    override fun toString(): String {
        return "DownloadTask($contentId, ${source.url}, $state, $progress)"
    }

    open fun buildUpon(): Builder {
        val builder = Builder()
        builder.applyFrom(this)
        return builder
    }
}
