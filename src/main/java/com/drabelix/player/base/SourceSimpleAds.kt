package com.drabelix.player.base

/***
 * Represents client-side ad breaks
 */
public open class SourceSimpleAds protected constructor(
    builder: Builder
): SourceAds() {

    /**
     * Holds whatever list the builder's adBreaks getter returns at construction, so later edits to
     * the builder do not reach this instance through this property.
     */
    public val adBreaks: List<SourceSimpleAdBreak> = builder.adBreaks

    override fun hashCode(): Int = adBreaks.hashCode()

    /**
     * List equality, so the same breaks in a different order compare unequal.
     */
    override fun equals(other: Any?): Boolean = other is SourceSimpleAds && adBreaks == other.adBreaks

    override fun toString(): String = adBreaks.joinToString(prefix = "SourceSimpleAds(", postfix = ")") { it.toString() }

    /**
     * Returns a new builder with the ad breaks from this instance copied as snapshots.
     *
     * Builder operations change only the builders state and do not change the
     * [SourceSimpleAds] instance.
     */
    override fun buildUpon(): Builder {
        val builder = Builder()
        builder.applyFrom(this)
        return builder
    }

    public open class Builder: SourceAds.Builder() {

        private val switch = SnapshotSwitch<List<SourceSimpleAdBreak>, MutableMap<SourceSimpleAdPosition, SourceSimpleAdBreak.Builder>>(emptyList(),
            toSnapshot = { toSnapshot(it) }, toBuilder = { toBuilders(it) })

        /**
         * The ad breaks of this builders state as a read-only snapshot.
         *
         * Getting the property list returns a snapshot of the current builders ad breaks
         * state. Setting the property takes a snapshot of the new value and uses it to reset
         * the current ad breaks state.
         *
         * Changes to ad breaks builders are not reflected.
         */
        public var adBreaks: List<SourceSimpleAdBreak>
            get() = switch.snapshot
            set(value) {
                switch.snapshot = value
            }

        public open fun applyFrom(source: SourceSimpleAds) {
            adBreaks = source.adBreaks
        }

        public fun add(position: SourceSimpleAdPosition, ad: SourceSimpleAd) {
            // Ads for the same position pile up in one break; the break is created on first use.
            obtainAdBreak(position).ads.add(ad)
        }

        public inline fun add(position: SourceSimpleAdPosition, block: SourceSimpleAd.Builder.() -> Unit) = add(position, SourceSimpleAd.Builder().apply(block).build())

        private fun obtainAdBreak(position: SourceSimpleAdPosition): SourceSimpleAdBreak.Builder {
            val buildersMap = switch.builder
            val positionAble = buildersMap[position]
            if (positionAble != null) return positionAble

            // The position is set on the new builder so the break it builds carries the key it is
            // stored under.
            val building = createBreakBuilder().apply { this.position = position }

            buildersMap[position] = building

            return building
        }

        // Builds one ad break per position builder.
        private fun toSnapshot(buildersMap: MutableMap<SourceSimpleAdPosition, SourceSimpleAdBreak.Builder>): List<SourceSimpleAdBreak> =
            buildersMap.map { it.value.build() }

        // Creates a builder for each ad break, keyed by its position.
        private fun toBuilders(snapshotsList: List<SourceSimpleAdBreak>): MutableMap<SourceSimpleAdPosition, SourceSimpleAdBreak.Builder> {
            // HashMap keyed by position, so the input order of breaks is not kept in later
            // snapshots.
            val map = HashMap<SourceSimpleAdPosition, SourceSimpleAdBreak.Builder>()
            for (adBreak in snapshotsList) {
                // A later break with a duplicate position replaces the earlier one; only one break
                // per position survives.
                map[adBreak.position] = adBreak.buildUpon().apply { position = adBreak.position }
            }
            return map
        }

        /**
         * Subclasses can override this to supply their own break builder, which is then used for
         * every new position.
         */
        protected open fun createBreakBuilder(): SourceSimpleAdBreak.Builder = SourceSimpleAdBreak.Builder()

        override fun build(): SourceSimpleAds = SourceSimpleAds(this)

    }

}
