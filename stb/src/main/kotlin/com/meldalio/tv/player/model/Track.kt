/*
 * Describes an audio or subtitle track by id, label, language and optional group indices.
 */
package com.meldalio.tv.player.model

class Track(
    val type: Type,
    val id: String? = null,
    val label: String? = null,
    val language: String? = null,
    val groupIndex: Int? = null,
    val trackInGroupIndex: Int? = null)
{
    enum class Type {
        AUDIO, SUBTITLE;
    }
}
