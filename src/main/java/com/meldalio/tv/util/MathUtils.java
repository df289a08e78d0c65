package com.meldalio.tv.util;

public class MathUtils {
	/**
	 * transforms comparison to trinary statement with allowable precision error
	 * @param op1
	 * @param op2
	 * @return 0 if op1 == op2 or op1 is in desired precision close
	 * 		-1 if op1 < op2
	 * 		1 if op2 < op1
	 */
	public static int compare(float op1, float op2, float precision) {
		// Values within precision count as equal, so equality here is not transitive. A NaN
		// operand returns 1.
		return Math.abs(op1 - op2) <= precision ? 0 : (op1<op2) ? -1 : 1;
	}
}
