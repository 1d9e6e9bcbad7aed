// Stand-in for the ad service's client (com.google.ads), which is not rebuilt: see README.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NETWORK_ERROR
	}
}
