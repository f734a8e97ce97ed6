/*
 * Defines public int arrays of hexadecimal constants, each in ascending order, plus five alias
 * fields that point at arrays declared above them. final fixes only the references: any caller can
 * overwrite an element, and the change shows through every name that shares that array.
 */
package com.zentarix.resources;

public final class Styleable {

	/**
	 * Nineteen consecutive values, 0x7f010025 through 0x7f010037.
	 */
	public static final int[] mainAttrs = {
			0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
			0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c,
			0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
			0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
			0x7f010035, 0x7f010036, 0x7f010037
	};

	public static final int[] androidAttrs_010100b3 = {
			0x010100b3
	};

	public static final int[] appAttrs_7f010000 = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006
	};

	public static final int[] androidAttrs_0101013f = {
			0x0101013f
	};

	/**
	 * Zero-length array; with no elements, it cannot be changed through any reference.
	 */
	public static final int[] emptyAttrs = new int[0];

	/**
	 * All five values also appear in mainAttrs, in the same order.
	 */
	public static final int[] appAttrs_7f010026 = {
			0x7f010026, 0x7f01002a, 0x7f01002b, 0x7f01002f,
			0x7f010031
	};

	public static final int[] appAttrs_7f01006a = {
			0x7f01006a, 0x7f01006b
	};

	public static final int[] appAttrs_7f01006d = {
			0x7f01006d
	};

	public static final int[] appAttrs_7f01006f = {
			0x7f01006f, 0x7f010070
	};

	public static final int[] appAttrs_7f01002e = {
			0x7f01002e, 0x7f010055, 0x7f010056
	};

	public static final int[] androidAttrs_0101000e = {
			0x0101000e, 0x010100d0, 0x01010194, 0x010101de,
			0x010101df, 0x010101e0
	};

	/**
	 * Seventeen values: the first thirteen carry the 0x0101 prefix and the last four carry 0x7f01.
	 */
	public static final int[] mixedAttrs_01010002 = {
			0x01010002, 0x0101000e, 0x010100d0, 0x01010106,
			0x01010194, 0x010101de, 0x010101df, 0x010101e1,
			0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5,
			0x0101026f, 0x7f01004d, 0x7f01004e, 0x7f01004f,
			0x7f010050
	};

	public static final int[] androidAttrs_010100ae = {
			0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e,
			0x0101012f, 0x01010130, 0x01010131, 0x0101052f
	};

	public static final int[] appAttrs_7f01008f = {
			0x7f01008f
	};

	public static final int[] mixedAttrs_0101011f = {
			0x0101011f, 0x01010220, 0x01010264, 0x7f01005a,
			0x7f01005b
	};

	/**
	 * This array and the two after it all begin with 0x7f01006e.
	 */
	public static final int[] appAttrs_7f01006e = {
			0x7f01006e
	};

	public static final int[] appAttrs_7f01006e_7f010074 = {
			0x7f01006e, 0x7f010071, 0x7f010072, 0x7f010073,
			0x7f010074
	};

	public static final int[] appAttrs_7f01006e_7f010075 = {
			0x7f01006e, 0x7f010072, 0x7f010075
	};

	public static final int[] mixedAttrs_010100af = {
			0x010100af, 0x01010175, 0x01010176, 0x01010262,
			0x010102ac, 0x010102ad, 0x7f010051, 0x7f010052,
			0x7f010053, 0x7f010054
	};

	/**
	 * Eight consecutive values, 0x7f01007a through 0x7f010081.
	 */
	public static final int[] appAttrs_7f01007a = {
			0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d,
			0x7f01007e, 0x7f01007f, 0x7f010080, 0x7f010081
	};

	public static final int[] appAttrs_7f010083 = {
			0x7f010083, 0x7f010084, 0x7f010085, 0x7f010086,
			0x7f010087, 0x7f010088, 0x7f010089, 0x7f01008a,
			0x7f01008b
	};

	public static final int[] appAttrs_7f010047 = {
			0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a,
			0x7f01004b, 0x7f01004c
	};

	public static final int[] appAttrs_7f01008c = {
			0x7f01008c, 0x7f01008d, 0x7f01008e
	};

	public static final int[] mixedAttrs_010100da = {
			0x010100da, 0x7f010038, 0x7f010039
	};

	public static final int[] appAttrs_7f010076 = {
			0x7f010076, 0x7f010077, 0x7f010078
	};

	/**
	 * Same array object as appAttrs_7f01006e, not a copy, so an element written through either
	 * name is seen through both.
	 */
	public static final int[] groupAttrs = appAttrs_7f01006e;

	/**
	 * Shares its array with appAttrs_7f01006e_7f010074 in the same way.
	 */
	public static final int[] itemAttrs = appAttrs_7f01006e_7f010074;

	public static final int[] toggleAttrs = appAttrs_7f01006e_7f010075;

	public static final int[] inputItem = appAttrs_7f01006f;

	public static final int[] circleButton = appAttrs_7f010076;

}
