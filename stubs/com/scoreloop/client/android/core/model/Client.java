// Stand-in for the leaderboard client, whose server is not rebuilt: see README. Its server is
// the in-memory Board of this process.
package com.scoreloop.client.android.core.model;

import android.content.Context;

public class Client {
	/**
	 * Opens the current session for this device's user, once in the process.
	 */
	public static void init(Context context, String gameSecret, Object observer) {
		if (Session.currentSession == null)
			Session.currentSession = new Session(new User("Player"));
	}
}
