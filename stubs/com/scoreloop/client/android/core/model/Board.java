// Stand-in for the leaderboard client, whose server is not rebuilt: see README. Its server is
// the in-memory Board of this process.
package com.scoreloop.client.android.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's server, held in the process; not part of the client. A test may make every
 * request fail with failWith, and empty the board with clear.
 */
public class Board {
	private static final List<Score> scores = new ArrayList<Score>();
	private static Exception failure;

	public static void store(Score score, User user, long time) {
		score.user = user;
		score.time = time;
		scores.add(score);
	}

	public static void failWith(Exception exception) {
		failure = exception;
	}

	public static Exception failure() {
		return failure;
	}

	public static void clear() {
		scores.clear();
		failure = null;
	}

	/**
	 * Every stored score of that mode on the list, highest result first, earlier first on a tie,
	 * each a copy carrying its rank.
	 */
	public static List<Score> scores(int mode, SearchList searchList) {
		long now = System.currentTimeMillis();
		List<Score> board = new ArrayList<Score>();
		for (Score score : scores) {
			if (score.mode == mode
					&& (searchList.maxAge == 0 || now - score.time < searchList.maxAge)) {
				Score ranked = new Score(score.getResult(), null);
				ranked.mode = mode;
				ranked.user = score.user;
				board.add(ranked);
			}
		}
		board.sort((a, b) -> b.getResult().compareTo(a.getResult()));
		for (int i = 0; i < board.size(); i++)
			board.get(i).rank = i + 1;
		return board;
	}

	/**
	 * The user's rank by their best score on that list.
	 */
	public static Ranking ranking(User user, int mode, SearchList searchList) {
		for (Score score : scores(mode, searchList)) {
			if (score.user.equals(user))
				return new Ranking(score.rank, score);
		}
		return new Ranking(null, null);
	}
}
