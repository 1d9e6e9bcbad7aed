// Stand-in for the leaderboard client, whose server is not rebuilt: see README. Its server is
// the in-memory Board of this process.
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {
	private final Double result;
	int mode;
	User user;
	Integer rank;
	long time;

	public Score(Double result, Map<String, Object> context) {
		this.result = result;
	}

	public Double getResult() {
		return result;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public Integer getRank() {
		return rank;
	}

	public User getUser() {
		return user;
	}
}
