// Stand-in for the leaderboard client, whose server is not rebuilt: see README. Its server is
// the in-memory Board of this process.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Board;
import com.scoreloop.client.android.core.model.Ranking;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.User;

public class RankingController extends RequestController {
	private SearchList searchList;
	private Ranking ranking;

	public RankingController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setSearchList(SearchList searchList) {
		this.searchList = searchList;
	}

	public void loadRankingForUserInGameMode(final User user, final int mode) {
		request(() -> ranking = Board.ranking(user, mode, searchList));
	}

	public Ranking getRanking() {
		return ranking;
	}
}
