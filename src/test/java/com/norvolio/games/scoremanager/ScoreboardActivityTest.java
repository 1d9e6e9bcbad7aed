/*
 * Exercises ScoreboardActivity end to end under Robolectric against the in-process leaderboard
 * Board. Each test starts the activity with launch extras, taps buttons, drains the main looper
 * and then reads back rows, info texts, toasts and dialogs. Leaderboard answers and ad failures
 * are posted rather than run inside the call, so they arrive only when idle() runs; tests use this
 * to order taps against pending requests. Board is static and shared by every test, so emptyBoard
 * removes its scores and any forced failure before each one. Network state is set through the
 * shadow ConnectivityManager followed by a connectivity broadcast.
 */
package com.norvolio.games.scoremanager;

import static com.norvolio.games.scoremanager.ScoreboardLauncher.idle;
import static com.norvolio.games.scoremanager.ScoreboardLauncher.rows;
import static com.norvolio.games.scoremanager.ScoreboardLauncher.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.norvolio.games.sudoku.R;
import com.scoreloop.client.android.core.model.Board;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.ScoreSubmitException;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScoreboardActivityTest {
	/**
	 * One day in milliseconds; a score stored 2 * DAY back falls outside the 24-hour list but
	 * stays on the all-time one.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	@Before
	public void emptyBoard() {
		Board.clear();
	}

	/**
	 * Launch intent carrying saved score strings for the first two difficulties only; the Hard and
	 * Expert extras stay absent.
	 */
	private static Intent scores(String easy, String medium) {
		return new Intent().putExtra("SCOREDATA_EASY", easy)
				.putExtra("SCOREDATA_MEDIUM", medium);
	}

	/**
	 * Clicks and then drains the main looper, so any request, dialog or reload that the click
	 * posted has already run before the caller asserts.
	 */
	private static void click(ScoreboardActivity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Sets the active network that the activity will see, where null means no network at all, then
	 * broadcasts the change and idles so that receivers have run.
	 */
	private static void setNetwork(NetworkInfo networkInfo) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(networkInfo);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	/**
	 * Puts a score straight onto the board for user, dated age milliseconds back. These tests
	 * store under mode 1 and expect it on the first difficulty (curTypeSel 0).
	 */
	private static void store(int result, int mode, User user, long age) {
		Score score = new Score(Double.valueOf(result), null);
		score.setMode(mode);
		Board.store(score, user, System.currentTimeMillis() - age);
	}

	/**
	 * Reads a field as the user sees it: a view that is hidden, either itself or through a parent,
	 * reads as empty.
	 */
	private static String text(ScoreboardActivity activity, int id) {
		TextView view = activity.findViewById(id);
		return view.isShown() ? view.getText().toString() : "";
	}

	/**
	 * Resource id of the drawable behind a row's cup image, taken from Robolectric's record of the
	 * resource that created it.
	 */
	private static int cup(ScoreboardActivity activity, int position) {
		ListView list = activity.findViewById(R.id.scoreList);
		View row = list.getAdapter().getView(position, null, list);
		return shadowOf(row.findViewById(R.id.img).getBackground()).getCreatedFromResId();
	}

	/**
	 * Message of the newest alert dialog, or empty once it has been dismissed.
	 */
	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : "";
	}

	@Test
	public void localTabListsTopTenWithCupsPaddedAndEmptyText() {
		// Twelve records are given, so K and the second 0 fall below the tenth row. The expected
		// rows rank from 1, cups 1 to 3 mark the first three rows, and cup0 marks the rest.
		ScoreboardActivity activity = start(scores(
				"9,A#8,B#7,C#6,D#5,E#4,F#3,G#2,H#1,I#0,J#0,K", ""));
		List<String> rows = rows(activity);
		assertEquals(10, rows.size());
		assertEquals("1 A\t9", rows.get(0));
		assertEquals("10 J\t0", rows.get(9));
		assertEquals(R.drawable.local_bg_cup1, cup(activity, 0));
		assertEquals(R.drawable.local_bg_cup2, cup(activity, 1));
		assertEquals(R.drawable.local_bg_cup3, cup(activity, 2));
		assertEquals(R.drawable.local_bg_cup0, cup(activity, 3));
		assertEquals("", text(activity, R.id.txtNoItems));

		// MODE picks the difficulty, here Medium, which has no data. Expected: the no_items_1 text
		// and still ten rows, each "\t", meaning an empty title and score.
		activity = start(scores("120,Ann", "").putExtra("MODE", 1));
		assertEquals(1, activity.curTypeSel);
		assertEquals(activity.getString(R.string.no_items_1), text(activity, R.id.txtNoItems));
		assertEquals("\t", rows(activity).get(0));
		assertEquals(10, rows(activity).size());
	}

	@Test
	public void difficultyTabHighlightsOneAndReloads() {
		ScoreboardActivity activity = start(scores("120,Ann", "50,Max"));
		// The Medium tap reloads the list from the Medium string and gives tab_bg_on to that tab
		// alone.
		click(activity, R.id.btnMedium);
		assertEquals("1 Max\t50", rows(activity).get(0));
		int[] tabs = { R.id.btnEasy, R.id.btnMedium, R.id.btnHard, R.id.btnExpert };
		for (int i = 0; i < tabs.length; i++) {
			View tab = activity.findViewById(tabs[i]);
			assertEquals(i == 1 ? R.drawable.tab_bg_on : R.drawable.tab_bg_normal,
					shadowOf(tab.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void clearDeleteEmptiesDifficultyAndSavesCancelKeeps() {
		ScoreboardActivity activity = start(scores("120,Ann", "50,Max#40,Lee"));
		click(activity, R.id.btnClear);
		// The negative button cancels, leaving the Easy rows as they were.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE)
				.performClick();
		idle();
		assertEquals("1 Ann\t120", rows(activity).get(0));

		click(activity, R.id.btnClear);
		// The neutral button deletes the shown difficulty only.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL)
				.performClick();
		idle();
		assertEquals("\t", rows(activity).get(0));
		assertEquals(activity.getString(R.string.no_items_1), text(activity, R.id.txtNoItems));
		// Expected to persist in the "LocalScoreManager" preferences: Easy saved as an empty
		// string, while Medium keeps its launch string.
		SharedPreferences saved = activity.getSharedPreferences("LocalScoreManager",
				Context.MODE_PRIVATE);
		assertEquals("", saved.getString("SCOREDATA_EASY", null));
		assertEquals("50,Max#40,Lee", saved.getString("SCOREDATA_MEDIUM", null));
	}

	@Test
	public void profileOpensProfileActivityAndNeedsNetwork() {
		ScoreboardActivity activity = start(new Intent());
		click(activity, R.id.btnProfile);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
		// Builds the started intent into a ProfileActivity to check that its name field shows the
		// session user's name.
		ProfileActivity profile = Robolectric
				.buildActivity(ProfileActivity.class, next).setup().get();
		assertEquals(Session.getCurrentSession().getUser().getDisplayName(),
				((TextView) profile.findViewById(R.id.txtProfileName)).getText().toString());

		// From here there is no active network, so Profile is expected to toast can_not_to_server
		// and start nothing.
		setNetwork(null);
		activity = start(new Intent());
		click(activity, R.id.btnProfile);
		assertEquals(activity.getString(R.string.can_not_to_server),
				ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void closeFinishes() {
		ScoreboardActivity activity = start(new Intent());
		click(activity, R.id.btnClose);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void submitShowsSubmittedAndScoreIsOnBoardInModePlusOne() {
		// METHOD 1 submits SCORE at launch, and MODE 2 selects the third difficulty. The score is
		// expected on board mode MODE + 1, where that difficulty's All time tab lists it as the
		// player's bold row.
		ScoreboardActivity activity = start(new Intent().putExtra("METHOD", 1)
				.putExtra("MODE", 2).putExtra("SCORE", 300));
		assertEquals(activity.getString(R.string.score_submitted), dialogMessage());
		click(activity, R.id.btnHistory);
		assertEquals("1 Player\t300\tbold", rows(activity).get(0));
	}

	@Test
	public void submitFailuresShowStoredLocallyOrFailed() {
		// A ScoreSubmitException from the board is expected to show score_stored_locally, while
		// any other failure shows score_submit_error.
		Board.failWith(new ScoreSubmitException());
		ScoreboardActivity activity = start(new Intent().putExtra("METHOD", 1)
				.putExtra("SCORE", 300));
		assertEquals(activity.getString(R.string.score_stored_locally), dialogMessage());

		Board.failWith(new RuntimeException("offline"));
		activity = start(new Intent().putExtra("METHOD", 1).putExtra("SCORE", 300));
		assertEquals(activity.getString(R.string.score_submit_error), dialogMessage());
	}

	@Test
	public void twentyFourHourTabLeavesOutOlderScores() {
		ScoreboardActivity activity = start(new Intent());
		User player = Session.getCurrentSession().getUser();
		// Old's 500 is two days old and leaves the 24-hour list. Expected: the player ranks 1 with
		// 200 and Eve 2 with 100, the panel shows the name, rank and score, and row 3 is blank
		// padding.
		store(500, 1, new User("Old"), 2 * DAY);
		store(200, 1, player, 0);
		store(100, 1, new User("Eve"), 0);
		click(activity, R.id.btn24h);
		assertEquals(1, activity.curTabSel);
		assertEquals("Player", text(activity, R.id.txtUserName));
		assertEquals("Your ranking: 1", text(activity, R.id.txtUserRanking));
		assertEquals("200", text(activity, R.id.txtUserScore));
		List<String> rows = rows(activity);
		assertEquals("1 Player\t200\tbold", rows.get(0));
		assertEquals("2 Eve\t100", rows.get(1));
		assertEquals("\t", rows.get(2));
	}

	@Test
	public void allTimeTabKeepsOlderScores() {
		ScoreboardActivity activity = start(new Intent());
		store(500, 1, new User("Old"), 2 * DAY);
		store(200, 1, Session.getCurrentSession().getUser(), 0);
		click(activity, R.id.btnHistory);
		// Over all time, Old's older 500 stays and ranks first, which pushes the player's 200 to
		// rank 2.
		assertEquals("Your ranking: 2", text(activity, R.id.txtUserRanking));
		assertEquals("1 Old\t500", rows(activity).get(0));
		assertEquals("2 Player\t200\tbold", rows(activity).get(1));

		// Quick taps: a newer request starts while a ranking or its scores are still pending.
		activity.findViewById(R.id.btnMedium).performClick();
		// The Medium click has no idle after it, so its requests are still queued when Easy is
		// tapped. The rows must end up showing Easy, whatever Medium's cancelled answers do.
		click(activity, R.id.btnEasy);
		assertEquals("1 Old\t500", rows(activity).get(0));
		// Easy is tapped once the Medium ranking has answered, before its scores do.
		final View easy = activity.findViewById(R.id.btnEasy);
		activity.findViewById(R.id.btnMedium).performClick();
		// Posting the click queues it behind the Medium ranking answer, which is already on the
		// looper, so that answer runs first.
		new Handler(Looper.getMainLooper()).post(() -> easy.performClick());
		idle();
		assertEquals("Your ranking: 2", text(activity, R.id.txtUserRanking));
		assertEquals("1 Old\t500", rows(activity).get(0));
	}

	@Test
	public void onlineTabsShowUnrankedPanelAndLoadFailure() {
		store(500, 1, new User("Eve"), 0);
		ScoreboardActivity activity = start(new Intent());
		click(activity, R.id.btnHistory);
		// Only Eve is on the board, so the player has no rank, and the name field shows the
		// not-yet-ranked text instead.
		assertEquals("You're not yet part of this leaderboard.", text(activity, R.id.txtUserName));
		assertEquals("1 Eve\t500", rows(activity).get(0));

		// From here every board request fails. The 24h tab is expected to show no_items_2 and no
		// rows at all, without the local tab's blank padding.
		Board.failWith(new RuntimeException("down"));
		click(activity, R.id.btn24h);
		assertEquals(activity.getString(R.string.no_items_2), text(activity, R.id.txtNoItems));
		assertTrue(rows(activity).isEmpty());
	}

	@Test
	public void onlineTabOfflineShowsToastAndStays() {
		setNetwork(null);
		ScoreboardActivity activity = start(scores("120,Ann", ""));
		// With no network, the 24h tap only toasts; the Local tab and its rows remain selected.
		click(activity, R.id.btn24h);
		assertEquals(activity.getString(R.string.can_not_to_server),
				ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.curTabSel);
		assertEquals("1 Ann\t120", rows(activity).get(0));
	}

	@Test
	public void pagingLoadsNextAndPreviousTen() {
		for (int i = 1; i <= 15; i++)
			store(i, 1, new User("U" + i), 0);
		ScoreboardActivity activity = start(new Intent());
		click(activity, R.id.btnHistory);
		// On the online tabs the Clear and Profile buttons act as the previous and next page
		// buttons.
		View prev = activity.findViewById(R.id.btnClear);
		View next = activity.findViewById(R.id.btnProfile);
		// The page holds ten of fifteen scores. Ranks run 1 to 10, so U6 is last, and a next page
		// exists because 0 + 10 < 15.
		assertEquals("10 U6\t6", rows(activity).get(9));
		assertFalse(prev.isShown());
		assertTrue(next.isShown());

		click(activity, R.id.btnProfile);
		// The next page starts at rank 11 and holds five rows; next hides because 10 + 10 < 15 is
		// false.
		assertEquals("11 U5\t5", rows(activity).get(0));
		assertEquals("15 U1\t1", rows(activity).get(4));
		assertTrue(prev.isShown());
		assertFalse(next.isShown());

		click(activity, R.id.btnClear);
		// Previous goes back to rank max(1, 11 - 10) = 1, where previous hides again.
		assertEquals("1 U15\t15", rows(activity).get(0));
		assertFalse(prev.isShown());
	}

	@Test
	public void bannerAtBottomAndReconnectEnablesOnlineTabs() {
		setNetwork(null);
		ScoreboardActivity activity = start(new Intent());
		RelativeLayout rl = activity.findViewById(R.id.rlAd);
		// Even with no network at launch, the banner is expected as rlAd's last child, aligned to
		// the parent's bottom.
		View ad = rl.getChildAt(rl.getChildCount() - 1);
		assertTrue(ad instanceof AdView);
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) ad.getLayoutParams())
				.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

		// Restoring a connected Wi-Fi network and broadcasting it is expected to make the 24h tab
		// open without restarting the activity.
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		click(activity, R.id.btn24h);
		assertEquals(1, activity.curTabSel);
	}
}
