/*
 * Serializable base for media tracks whose subclasses pair with a Builder subclass: applyFrom
 * copies the shared fields, build and buildUpon are left to each subtype, and the constructor
 * reads the builder once so instances stay fixed.
 */
package com.drabelix.player.base

import java.io.Serializable

public abstract class Track protected constructor(builder: Builder) : Serializable {
    /**
     * Building without an id throws IllegalStateException here, so every Track has a non-null id.
     */
    public val id: String = builder.id ?: throw IllegalStateException("Missing TrackInfo.id")
    public val kind: TrackKind = builder.kind
    public val label: String? = builder.label
    public val language: String? = builder.language
    public val default: Boolean = builder.default
    public val selected: Boolean = builder.selected

    public abstract class Builder {
        public var id: String? = null
        public var kind: TrackKind = TrackKind.UNDEFINED
        public var label: String? = null
        public var language: String? = null
        public var default: Boolean = false
        public var selected: Boolean = false

        public open fun applyFrom(source: Track): Unit {
            id = source.id
            kind = source.kind
            label = source.label
            language = source.language
            default = source.default
            selected = source.selected
        }

        public abstract fun build(): Track
    }

    public abstract fun buildUpon(): Builder

    /**
     * Hashing by id alone agrees with equals, since tracks that compare equal share an id.
     */
    public open override fun hashCode(): Int = this.id.hashCode()

    public open override fun equals(other: Any?): Boolean {
        return (other is Track) &&
                (this.id == other.id &&
                        this.kind == other.kind &&
                        this.label == other.label &&
                        this.language == other.language &&
                        this.default == other.default &&
                        this.selected == other.selected)
    }

    public open override fun toString(): String {
        // Uses the runtime class name, so a VideoTrack prints as VideoTrack(id=..., label=...).
        return "${this::class.java.simpleName}(id=$id, label=$label)"
    }
}
