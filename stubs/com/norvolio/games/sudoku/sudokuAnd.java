// Stand-in for the game's native side, which is not rebuilt: see README.
package com.norvolio.games.sudoku;

import android.util.Log;

public class sudokuAnd {
	public static void nativeClearLocalScores(int mode) {
		Log.i("sudokuAnd", "nativeClearLocalScores " + mode);
	}
}
