/*
 * Stand-in for the ad SDK's AdSize, which isn't served here: the banner size only.
 */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
