package com.drabelix.player.controls

import kotlin.math.pow

/**
 * [RelativeSeekExtrapolator] which relies on repeatCount to calculate relative seek amount as
 * sum of powers of repeatCount multiplied by their corresponding constant values ([coeficients]).
 *
 * Components of the polynomial formula are specified in the order of coefficient -> power.
 *
 * Example:
 * `RelativeSeekExtrapolatorPolynomial(a, b, c)` will evaluate `a * n^0 + b * n^1 + c * n^2`
 *
 * where `n` is the repeatCount.
 */
class RelativeSeekExtrapolatorPolynomial(
    vararg val coeficients: Double
) : RelativeSeekExtrapolator {

    /**
     * Each coefficient's index is its power. Coefficients (1.0, 0.5) with a repeat count of 4 give
     * 1 + 0.5 * 4 = 3.0, and no coefficients give 0.0.
     */
    override fun extrapolateRelativeSeek(
        repeatCount: Int
    ): Double = coeficients.foldIndexed(0.0) { power, buffer, coeficient ->
        buffer + coeficient * repeatCount.toDouble().pow(power)
    }
}
