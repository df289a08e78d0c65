package com.drabelix.player.base

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import org.json.JSONObject

/**
 * The extras of a serializable source class. JSONObject is not Serializable, so the object is
 * written as its JSON text.
 */
internal class SerializableJson(@Transient var json: JSONObject?) : Serializable {
    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        out.writeObject(json?.toString())
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        json = (input.readObject() as String?)?.let { JSONObject(it) }
    }
}
