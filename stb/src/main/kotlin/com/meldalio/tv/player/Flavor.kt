/*
 * Concrete flavor that keeps every FlavorBase hook as its no-op default.
 */
package com.meldalio.tv.player

class Flavor: FlavorBase(){
}
