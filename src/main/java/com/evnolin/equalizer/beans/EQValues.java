package com.evnolin.equalizer.beans;

/**
 * The preset names and, for each band, one level per preset in -15..15, in the order of
 * soundEffect: Normal, Hip-hop, Rock, Dance, Pop, Latin, Metal, Classical, Flat.
 */
public class EQValues {
	/**
	 * Must hold the nine names, in the order above, before a PresetEQAdapter is built.
	 */
	public static String[] soundEffect;
	public static int[] se60Hz = { 3, 5, 5, 6, -1, 5, 4, 5, 0 };
	public static int[] se230Hz = { 0, 3, 3, 0, 2, 2, 1, 3, 0 };
	public static int[] se910Hz = { 0, 0, -1, 2, 5, -3, 9, -2, 0 };
	public static int[] se3600Hz = { 0, 1, 3, 4, 1, 3, 3, 4, 0 };
	public static int[] se14000Hz = { 3, 3, 5, 1, -2, 6, 0, 4, 0 };
}
