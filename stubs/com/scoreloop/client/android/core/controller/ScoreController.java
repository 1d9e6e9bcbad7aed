// Stand-in for the leaderboard client, whose server is not rebuilt: see README. Its server is
// the in-memory Board of this process.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Board;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

public class ScoreController extends RequestController {
	public ScoreController(RequestControllerObserver observer) {
		super(observer);
	}

	/**
	 * Stores the score with the session's user and the time.
	 */
	public void submitScore(final Score score) {
		request(() -> Board.store(score, Session.getCurrentSession().getUser(),
				System.currentTimeMillis()));
	}
}
