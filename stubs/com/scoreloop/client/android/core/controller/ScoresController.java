// Stand-in for the leaderboard client, whose server is not rebuilt: see README. Its server is
// the in-memory Board of this process.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Board;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;

import java.util.ArrayList;
import java.util.List;

public class ScoresController extends RequestController {
	private int rangeLength;
	private int mode;
	private SearchList searchList;
	private int rangeStart = 1;
	private int boardSize;
	private List<Score> scores = new ArrayList<Score>();

	public ScoresController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setRangeLength(int rangeLength) {
		this.rangeLength = rangeLength;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setSearchList(SearchList searchList) {
		this.searchList = searchList;
	}

	public List<Score> getScores() {
		return scores;
	}

	/**
	 * Loads rangeLength scores from the given rank, counted from 1.
	 */
	public void loadRangeAtRank(final int rank) {
		request(() -> {
			List<Score> board = Board.scores(mode, searchList);
			rangeStart = rank;
			boardSize = board.size();
			scores = board.subList(Math.min(rank - 1, boardSize),
					Math.min(rank - 1 + rangeLength, boardSize));
		});
	}

	public void loadNextRange() {
		loadRangeAtRank(rangeStart + rangeLength);
	}

	public void loadPreviousRange() {
		loadRangeAtRank(Math.max(1, rangeStart - rangeLength));
	}

	public boolean hasNextRange() {
		return rangeStart - 1 + rangeLength < boardSize;
	}

	public boolean hasPreviousRange() {
		return rangeStart > 1;
	}
}
