// Stand-in for the leaderboard client, whose server is not rebuilt: see README. Its server is
// the in-memory Board of this process.
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Board;

/**
 * Each request answers its observer later on the main looper, never inside the call. A new
 * request cancels the one still pending, which then fails with a RequestCancelledException.
 */
public abstract class RequestController {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private final RequestControllerObserver observer;
	private Runnable pending;

	RequestController(RequestControllerObserver observer) {
		this.observer = observer;
	}

	/**
	 * Runs the work on the board when the answer comes, unless the board fails.
	 */
	void request(final Runnable work) {
		if (pending != null) {
			handler.removeCallbacks(pending);
			handler.post(() -> observer.requestControllerDidFail(this,
					new RequestCancelledException()));
		}
		pending = () -> {
			pending = null;
			Exception failure = Board.failure();
			if (failure != null) {
				observer.requestControllerDidFail(this, failure);
			} else {
				work.run();
				observer.requestControllerDidReceiveResponse(this);
			}
		};
		handler.post(pending);
	}
}
