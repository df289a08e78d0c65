package com.drabelix.player.base

/**
 * Exception signaling that a playback error has occurred.
 *
 * The [code] is a player-specific code indicating the cause of the error.
 * The [nativeCode] may be provided for further analysis.
 *
 * See companion object for descriptions of all codes.
 *
 */
class PlayerException(
    val code: String,
    message: String,
    val nativeCode: String?,
    val engine: String?,
    val source: Source?,
    cause: Throwable?
) : RuntimeException(message, cause) {
    /**
     * Unset fields fall back to CODE_PLAYER_ERROR ("F00") and "Playback failed"; nativeCode,
     * engine, source and cause stay null when unset.
     */
    constructor(builder: Builder) : this(
        builder.code ?: CODE_PLAYER_ERROR,
        builder.message ?: "Playback failed",
        builder.nativeCode,
        builder.engine,
        builder.source,
        builder.cause
    )

    /**
     * Lets callers write PlayerException { code = CODE_NETWORK_ERROR; message = "..." }; the block
     * configures a fresh Builder before the defaults above apply.
     */
    constructor(block: Builder.() -> Unit) : this(Builder().also(block))

    /**
     * The letter groups related codes; within each group shown, the "00" code is the generic case.
     */
    companion object {
        /** General error, uncategorized. */
        const val CODE_GENERAL_ERROR = "A00"
        /** Error calling the API.  */
        const val CODE_API_ERROR = "B00"
        /** HTTP request failed on a network level.  */
        const val CODE_NETWORK_ERROR = "D00"
        /** Slow network.  */
        const val CODE_NETWORK_SLOW = "D01"
        /** Unexpected error in the Player.  */
        const val CODE_PLAYER_ERROR = "F00"
        /** Player encountered a source that it can not play.  */
        const val CODE_PLAYER_SOURCE_UNAVAILABLE = "F09"
        /** Error that may appear when the device or player version is a bad match.  */
        const val CODE_DEVICE_UNSUPPORTED = "C00"
        /** Authorization error with DRM.  */
        const val CODE_AUTHORIZATION_ERROR = "E00"


        /** Generic error downloading a file */
        const val CODE_DOWNLOAD_ERROR = "G00"
        /** We reached a certain download progress last time */
        const val CODE_DOWNLOAD_PROGRESS = "G01"
        /**
         * The device/server denied additional space to the app.
         * This will get a full/empty unpaused task
         * (if no progress was made before) or a full/empty pending task.
         */
        const val CODE_DOWNLOAD_SPACE = "G02"
        /**
         * The download server deleted the download from the server
         * and is asking us to remove the download.
         */
        const val CODE_DOWNLOAD_EXPIRED = "G03"
    }

    /**
     * The code is never printed. Example: engine "exo", nativeCode "1002", message "Timeout" gives
     * "PlayerException(exo 1002): Timeout"; an empty message drops the ": " part.
     */
    override fun toString() = buildString {
        append("PlayerException")
        if (nativeCode != null) {
            append("(")
            append(engine)
            append(" ")
            append(nativeCode)
            append(")")
        }
        message?.takeIf { it.isNotEmpty() }?.let {
            append(": ")
            append(it)
        }
    }

    /**
     * All fields start null; build() applies the defaults of the Builder constructor.
     */
    class Builder {
        var code: String? = null
        var message: String? = null
        var nativeCode: String? = null
        var engine: String? = null
        var source: Source? = null
        var cause: Throwable? = null

        fun build() = PlayerException(this)
    }
}
