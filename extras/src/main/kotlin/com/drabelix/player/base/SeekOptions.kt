package com.drabelix.player.base

/**
 * Control the behavior of seeks and some associated behavior.
 */
data class SeekOptions(
    /**
     * Indicate the seek is for startup.
     */
    val startupPosition: Boolean = false,
    /**
     * Indicate the seek is from advertisement snapback.
     */
    val advertisementSnapback: Boolean = false,
    /**
     * Indicate advertisements should be suppressed for this seek.
     */
    val suppressAdvertisements: Boolean = false
) {
    companion object {
        /**
         * Every flag is false here.
         */
        val DEFAULT = SeekOptions()
    }

    override fun toString(): String {
        val sb = StringBuilder()
        if (startupPosition) sb.append(", startupPosition")
        if (advertisementSnapback) sb.append(", advertisementSnapback")
        if (suppressAdvertisements) sb.append(", suppressAdvertisements")
        // Replace the leading ", " with the opening bracket
        if (sb.length > 2) {
            // With startupPosition and suppressAdvertisements set, ", startupPosition,
            // suppressAdvertisements" becomes "[startupPosition, suppressAdvertisements]".
            sb.replace(0, 2, "[")
            sb.append("]")
        } else {
            // No flag is set, so the text is "[]".
            sb.append("[]")
        }
        return sb.toString()
    }

    //region nonpublic

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SeekOptions) return false

        if (startupPosition != other.startupPosition) return false
        if (advertisementSnapback != other.advertisementSnapback) return false
        if (suppressAdvertisements != other.suppressAdvertisements) return false

        return true
    }

    override fun hashCode(): Int {
        // The flags form base-31 digits in order. All three set gives (1*31+1)*31+1 = 993.
        var result = if (startupPosition) 1 else 0
        result = 31 * result + (if (advertisementSnapback) 1 else 0)
        result = 31 * result + (if (suppressAdvertisements) 1 else 0)
        return result
    }

    //endregion
}
