// Stand-in for the leaderboard client, whose server is not rebuilt: see README. Its server is
// the in-memory Board of this process.
package com.scoreloop.client.android.core.model;

public class SearchList {
	private static final SearchList GLOBAL = new SearchList(0);
	private static final SearchList TWENTY_FOUR_HOURS = new SearchList(24 * 60 * 60 * 1000L);
	private static final SearchList LOCAL = new SearchList(0);
	/**
	 * How long a score stays on the list, in milliseconds; 0 keeps every score.
	 */
	final long maxAge;

	private SearchList(long maxAge) {
		this.maxAge = maxAge;
	}

	public static SearchList getGlobalScoreSearchList() {
		return GLOBAL;
	}

	public static SearchList getTwentyFourHourScoreSearchList() {
		return TWENTY_FOUR_HOURS;
	}

	/**
	 * The board knows no places, so this list holds every score, as the global one does.
	 */
	public static SearchList getLocalScoreSearchList() {
		return LOCAL;
	}
}
