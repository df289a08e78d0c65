/*
 * Holds Wi-Fi values ip, rssi and frequency, each nullable so any one can be absent.
 */
package com.meldalio.tv.player.model

class WifiInformations(val ip: String?,
                       val rssi: Int?,
                       val frequency: Int?)
