/*
 * Turns page-sent JSON shaped like {"cmd": ..., "data": {...}} into a JSEvent. The command is read
 * first and picks the bundle class, and the "data" object is then parsed into that class.
 */
package com.meldalio.tv.player

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.meldalio.tv.player.model.Command
import com.meldalio.tv.player.model.JSEvent
import com.meldalio.tv.player.model.LaunchAppBundle
import com.meldalio.tv.player.model.LaunchStoreBundle
import com.meldalio.tv.player.model.PlayerBundle
import com.meldalio.tv.player.model.StorageDataBundle
import com.meldalio.tv.player.model.TracksBundle

import java.lang.reflect.Type

class JSEventDeserializer : JsonDeserializer<JSEvent> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?, context: JsonDeserializationContext?): JSEvent {

        // A null element fails fast, so the branch below always has an element to read.
        if (json == null) throw JsonParseException("Json is empty")

        val jsonObject = json.asJsonObject ?: throw JsonParseException("Json is empty")

        // A missing "cmd" key gives a null element, and Gson's enum adapter also yields null for a
        // name it does not know. Either case ends in this exception rather than in an event with
        // no command.
        val cmd = Gson().fromJson(jsonObject.get("cmd"), Command::class.java)
                ?: throw JsonParseException("cmd tag is missing")
        // Each listed command maps to one bundle type. A command not listed gets an event with no
        // payload, even if the JSON has "data".
        return when (cmd) {
            Command.START_PLAY, Command.SEEK, Command.SWITCH_STREAM -> JSEvent(cmd, to(jsonObject, PlayerBundle::class.java))
            Command.SUBTITLE_CHANGE_CONFIRM, Command.AUDIO_CHANGE_CONFIRM -> {
                JSEvent(cmd, to(jsonObject, TracksBundle::class.java))
            }
            Command.ADD_STORAGE_DATA -> {
                JSEvent(cmd, to(jsonObject, StorageDataBundle::class.java))
            }
            Command.REMOVE_STORAGE_DATA -> {
                JSEvent(cmd, to(jsonObject, StorageDataBundle::class.java))
            }
            Command.GET_STORAGE_DATA -> {
                JSEvent(cmd, to(jsonObject, StorageDataBundle::class.java))
            }
            Command.LAUNCH_APP_WITH_PARAMS -> {
                JSEvent(cmd, to(jsonObject, LaunchAppBundle::class.java))
            }
            Command.LAUNCH_APP_STORE -> {
                JSEvent(cmd, to(jsonObject, LaunchStoreBundle::class.java))
            }
            Command.CHECK_APP_LAUNCH_STATE -> {
                // Checking launch state reads the same bundle shape as opening the store.
                JSEvent(cmd, to(jsonObject, LaunchStoreBundle::class.java))
            }
            else -> {
                JSEvent(cmd)
            }
        }
    }

    private fun <T> to(jsonObject: JsonObject, classOfT: Class<T>?): T {
        // If "data" is absent, Gson returns null here, so the bundle in the event may be null
        // despite the non-null return type.
        return Gson().fromJson(jsonObject.get("data"), classOfT)
    }
}
