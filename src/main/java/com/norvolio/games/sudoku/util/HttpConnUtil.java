/*
 * Tells whether the device's active network is available, asking the system connectivity service
 * on each call.
 */
package com.norvolio.games.sudoku.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpConnUtil {
	/**
	 * True when the active network is available.
	 */
	public static boolean checkConState(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as unavailable.
		return networkInfo != null && networkInfo.isAvailable();
	}
}
