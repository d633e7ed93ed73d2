/*
 * Holds search parameter names as string constants, each equal to its own field name.
 */
package com.elnenia.settings;

public class AWSKey {
	//aws search
	public static final String Keywords = "Keywords";
	public static final String MinPercentageOff = "MinPercentageOff";
	public static final String Manufacturer = "Manufacturer";
	public static final String MinimumPrice = "MinimumPrice";
	public static final String MaximumPrice = "MaximumPrice";
}
