/*
 * Describes a DRM scheme by name, key systems, providers and an offline flag. The only way to
 * build one is through the mutable Builder, and buildUpon fills a fresh Builder from an existing
 * instance.
 */
package com.drabelix.player.base

open class SupportedDrm(builder: Builder) {
    val name: String? = builder.name
    /**
     * toList copies the builder's list, so later edits to the builder leave this instance
     * unchanged.
     */
    val keySystems: List<String> = builder.keySystems.toList()
    val providers: List<String> = builder.providers.toList()
    val offline: Boolean = builder.offline

    open fun buildUpon() = Builder().also { it.applyFrom(this) }

    open class Builder {
        var name: String? = null
        var keySystems: List<String> = ArrayList()
        var providers: List<String> = ArrayList()
        var offline: Boolean = false

        open fun applyFrom(source: SupportedDrm) {
            name = source.name
            keySystems = ArrayList(source.keySystems)
            providers = ArrayList(source.providers)
            offline = source.offline
        }

        open fun build() = SupportedDrm(this)
    }
}
