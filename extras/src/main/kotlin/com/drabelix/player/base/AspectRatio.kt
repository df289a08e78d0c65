/*
 * Stores an aspect ratio as a width, a height and their float quotient, and scales one dimension
 * from the other. Instances compare by the quotient only, so 32:18 equals 16:9 while toString
 * still prints the stored pair.
 */
package com.drabelix.player.base

class AspectRatio {

    val width: Int
    val height: Int
    val ratio: Float

    constructor(width: Int, height: Int) {
        // Non-positive sides fall back to 0:0 with ratio 1, which avoids dividing by zero.
        if (width > 0 && height > 0) {
            this.width = width
            this.height = height
            this.ratio = width.toFloat() / height
        } else {
            this.width = 0
            this.height = 0
            this.ratio = 1f
        }
    }

    constructor(ratio: Float) {
        if (ratio < 0) {
            throw IllegalArgumentException("Aspect ratio cannot be negative")
        }
        else if (ratio == 0f) {
            this.width = 0
            this.height = 0
            this.ratio = 1f
        }
        else if (ratio == 1f) {
            this.width = 1
            this.height = 1
            this.ratio = 1f
        }
        else if (ratio == 16/9f) {
            this.width = 16
            this.height = 9
            this.ratio = ratio
        }
        else if (ratio == 4/3f) {
            this.width = 4
            this.height = 3
            this.ratio = ratio
        }
        else if (ratio == 9/16f) {
            this.width = 9
            this.height = 16
            this.ratio = ratio
        }
        else if (ratio == 3/4f) {
            this.width = 3
            this.height = 4
            this.ratio = ratio
        }
        else if (ratio > 1) {
            this.width = (1000*ratio).toInt()
            this.height = 1000
            this.ratio = ratio
        }
        else if (ratio < 1) {
            this.width = 1000
            this.height = (1000/ratio).toInt()
            this.ratio = ratio
        }
        else {
            // Only NaN reaches this branch, since every comparison with NaN is false.
            throw IllegalArgumentException("Aspect ratio cannot be detected")
        }
    }

    fun getWidthFromHeight(height: Int): Int {
        return (height * ratio).toInt()
    }

    fun getHeightFromWidth(width: Int): Int {
        return (width / ratio).toInt()
    }

    override fun equals(other: Any?): Boolean {
        if (other is AspectRatio) {
            return this.ratio == other.ratio
        }
        return false
    }

    override fun hashCode(): Int {
        return ratio.toBits()
    }

    override fun toString(): String {
        return "${width}:${height}"
    }
}
