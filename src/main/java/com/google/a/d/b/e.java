/*
 * Scores a grid by scanning every row and then every column for maximal runs of equal cells; each
 * run of five or more adds 3 plus its length beyond five.
 */
package com.google.a.d.b;

final class e {

	// Penalty for runs of five or more same-colored cells, in rows and in columns
	static int a(b matrix) {
		return a(matrix, true) + a(matrix, false);
	}

	private static int a(b matrix, boolean isHorizontal) {

		int outerLimit = isHorizontal ? matrix.a() : matrix.b();
		int innerLimit = isHorizontal ? matrix.b() : matrix.a();
				
		byte[][] matrixArray = matrix.c();
		
		int penalty = 0;
		
		for (int outer = 0; outer < outerLimit; outer++) {
			byte matched = -1;
			int matchCount = 0;
			for (int inner = 0; inner < innerLimit; inner++) {
					final byte bit = isHorizontal ? matrixArray[outer][inner] : matrixArray[inner][outer];
					
					if (bit == matched) {
						matchCount++;
					} else {
						if (matchCount >= 5) {
							penalty += matchCount - 5 + 3;
						}
						matched = bit;
						matchCount = 1;
					}
				}
			// Closes a run that reaches the end of the line; for example, seven equal cells add 7
			// - 5 + 3 = 5.
			if (matchCount >= 5) {
				penalty += matchCount - 5 + 3;
			}
		}
		
		return penalty;
	}

}
