// Stand-in for the ad service's client (com.google.ads), which is not rebuilt: see README.
package com.google.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
