/*
 * A grid of byte cells sized width by height and stored as rows, so cells are addressed [y][x]
 * internally while every accessor takes x first. c() hands out the live array rather than a copy,
 * and e reads it directly.
 */
package com.google.a.d.b;

public final class b {

	// Cells, indexed as [y][x]
	private final byte[][] a;
	// Width
	private final int b;
	// Height
	private final int c;

	public b(int width, int height) {
		a = new byte[height][width];
		this.b = width;
		this.c = height;
	}

	public final byte a(int x, int y) {
		return a[y][x];
	}

	// Height
	public final int a() {
		return c;
	}

	public final void a(int x, int y, int value) {
		a[y][x] = (byte) value;
	}

	/**
	 * True becomes 1, false 0.
	 */
	public final void a(int x, int y, boolean value) {
		a[y][x] = (byte) (value ? 1 : 0);
	}

	// Width
	public final int b() {
		return b;
	}

	public final byte[][] c() {
		return a;
	}

	// Fills every cell with -1
	public final void d() {
		for (int y = 0; y < c; ++y) {
			for (int x = 0; x < b; ++x) {
				// Means empty
				a[y][x] = (byte) (~0);
			}
		}
	}

	@Override
	public final String toString() {
		StringBuilder result = new StringBuilder(2 * b * c + 2);
		for (int y = 0; y < c; ++y) {
			for (int x = 0; x < b; ++x) {
				switch (a[y][x]) {
				case 0:
					result.append(" 0");
					break;
				case 1:
					result.append(" 1");
					break;
				// Any other value, such as the -1 written by d(), prints as two spaces.
				default:
					result.append("  ");
					break;
				}
			}
			result.append('\n');
		}
		return result.toString();
	}

}
