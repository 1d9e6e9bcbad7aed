// Stand-in for the leaderboard client, whose server is not rebuilt: see README. Its server is
// the in-memory Board of this process.
package com.scoreloop.client.android.core.model;

public class Ranking {
	private final Integer rank;
	private final Score score;

	Ranking(Integer rank, Score score) {
		this.rank = rank;
		this.score = score;
	}

	/**
	 * Null when the user has no score on that board.
	 */
	public Integer getRank() {
		return rank;
	}

	public Score getScore() {
		return score;
	}
}
