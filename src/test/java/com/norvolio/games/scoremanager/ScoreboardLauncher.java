/*
 * Drives ScoreboardActivity under Robolectric as the game would launch it. run builds the intent
 * from system properties, starts the activity, then prints the selected tab and difficulty, the
 * visible info texts, the list rows and any dialog still showing. The static helpers start, idle
 * and rows are shared with ScoreboardActivityTest. start drains the main looper before returning,
 * so posted leaderboard answers have arrived before anything is read or asserted.
 */
package com.norvolio.games.scoremanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvolio.games.sudoku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the scoreboard as the game does, with the extras given as -D properties, and prints what
 * the screen shows. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreboardLauncher {
	/**
	 * Indexed by the activity's curTabSel (0 to 2) and curTypeSel (0 to 3) when printing.
	 */
	private static final String[] TABS = { "Local", "24h", "All time" };
	private static final String[] MODES = { "Easy", "Medium", "Hard", "Expert" };

	@Test
	public void run() {
		Intent intent = new Intent();
		// A string extra is copied only when its property is set, so an unset difficulty arrives
		// with no extra at all.
		for (String name : new String[] { "SCOREDATA_EASY", "SCOREDATA_MEDIUM",
				"SCOREDATA_HARD", "SCOREDATA_EXPERT" }) {
			if (System.getProperty(name) != null)
				intent.putExtra(name, System.getProperty(name));
		}
		for (String name : new String[] { "METHOD", "MODE", "SCORE" }) {
			// A non-numeric property throws NumberFormatException here, before the activity
			// starts.
			if (System.getProperty(name) != null)
				intent.putExtra(name, Integer.parseInt(System.getProperty(name)));
		}
		ScoreboardActivity activity = start(intent);
		System.out.println("Tab: " + TABS[activity.curTabSel] + ", difficulty: "
				+ MODES[activity.curTypeSel]);
		for (int id : new int[] { R.id.txtNoItems, R.id.txtUserName,
				R.id.txtUserRanking, R.id.txtUserScore }) {
			TextView text = activity.findViewById(id);
			// Hidden and empty info fields are skipped.
			if (text.isShown() && text.length() > 0)
				System.out.println("Info: " + text.getText());
		}
		for (String row : rows(activity))
			System.out.println("Row: " + row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("Dialog: " + shadowOf(dialog).getMessage());
	}

	static ScoreboardActivity start(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(),
				ScoreboardActivity.class);
		ScoreboardActivity activity = Robolectric.buildActivity(
				ScoreboardActivity.class, intent).setup().get();
		// setup takes the activity through resume. The idle then runs what it posted meanwhile,
		// such as leaderboard answers.
		idle();
		return activity;
	}

	static void idle() {
		// Runs every task queued on the main looper that is due now, including tasks posted by
		// those tasks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each row as "name<TAB>score", with "<TAB>bold" after the player's own row.
	 */
	static List<String> rows(ScoreboardActivity activity) {
		ListView list = activity.findViewById(R.id.scoreList);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh through the adapter, so rows outside the visible area are
			// read too, with no layout pass.
			View row = list.getAdapter().getView(i, null, list);
			TextView title = row.findViewById(R.id.title);
			TextView info = row.findViewById(R.id.info);
			// A null typeface means none was set and counts as not bold.
			boolean bold = title.getTypeface() != null
					&& title.getTypeface().getStyle() == Typeface.BOLD;
			rows.add(title.getText() + "\t" + info.getText() + (bold ? "\tbold" : ""));
		}
		return rows;
	}
}
