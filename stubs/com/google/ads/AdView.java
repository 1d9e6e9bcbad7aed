// Stand-in for the ad service's client (com.google.ads), which is not rebuilt: see README.
// A plain View; as there is no ad service here, every request fails, answered later on the
// main looper.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable answer = () -> {
		if (listener != null)
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NETWORK_ERROR);
	};

	/**
	 * Ignores size and unit id, unlike the real AdView, which uses both.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		handler.post(answer);
	}

	public void stopLoading() {
		handler.removeCallbacks(answer);
	}
}
