/*
 * Pairs two byte arrays fixed at construction, returned as-is by a() and b().
 */
package com.google.a.d.b;

final class a {

	private final byte[] a;
	private final byte[] b;

	a(byte[] first, byte[] second) {
		this.a = first;
		this.b = second;
	}

	public final byte[] a() {
		return a;
	}

	public final byte[] b() {
		return b;
	}

}
