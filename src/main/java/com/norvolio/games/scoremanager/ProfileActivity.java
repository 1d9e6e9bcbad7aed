/*
 * Shows the signed-in leaderboard user's display name in the profile layout when the screen is
 * created.
 */
package com.norvolio.games.scoremanager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.norvolio.games.sudoku.R;
import com.scoreloop.client.android.core.model.Session;

/**
 * The signed-in player's profile, opened from the scoreboard's Profile button.
 */
public class ProfileActivity extends Activity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.profile);
		TextView txtProfileName = (TextView) findViewById(R.id.txtProfileName);
		// No null check here: a session with a user must already be open.
		txtProfileName.setText(Session.getCurrentSession().getUser()
				.getDisplayName());
	}
}
