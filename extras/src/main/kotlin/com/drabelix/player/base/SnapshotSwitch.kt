/*
 * Stores one value as either an immutable snapshot or a mutable builder, converting between them
 * with the two supplied functions only when the other form is asked for. Reading either property
 * converts from the form currently held and then discards the old form. Each setter also discards
 * the other form. As a result, at most one of the two backing fields is non-null at any moment,
 * and edits made to a returned builder show up in the next snapshot read.
 */
package com.drabelix.player.base

/**
 * Holds either an immutable snapshot or a mutable builder and converts lazily between the two on access.
 */
class SnapshotSwitch<TSnapshot, TBuilder>(
    initial: TSnapshot,
    private val toSnapshot: (TBuilder) -> TSnapshot,
    private val toBuilder: (TSnapshot) -> TBuilder) {

    private var snapshotInternal: TSnapshot? = initial
    private var builderInternal: TBuilder? = null

    var snapshot: TSnapshot
        get() {
            if (snapshotInternal != null) {
                return snapshotInternal!!
            } else if (builderInternal != null) {
                val newSnapshot = toSnapshot(builderInternal!!)
                // If the conversion returns null (possible only when TSnapshot is a nullable
                // type), the builder is kept and the getter throws.
                if (newSnapshot != null) {
                    snapshotInternal = newSnapshot
                    builderInternal = null
                    return newSnapshot
                }
            }
            throw IllegalStateException("SnapshotSwitch has to always have at least one value")
        }
        set(value) {
            snapshotInternal = value
            builderInternal = null
        }

    var builder: TBuilder
        get() {
            if (builderInternal != null) {
                return builderInternal!!
            } else if (snapshotInternal != null) {
                val newBuilder = toBuilder(snapshotInternal!!)
                if (newBuilder != null) {
                    // The snapshot is dropped so that the next snapshot read rebuilds it from this
                    // builder, picking up any edits made to it.
                    snapshotInternal = null
                    builderInternal = newBuilder
                    return newBuilder
                }
            }
            throw IllegalStateException("SnapshotSwitch has to always have at least one value")
        }
        set(value) {
            snapshotInternal = null
            builderInternal = value
        }
}
