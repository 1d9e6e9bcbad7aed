/*
 * Holds four per-difficulty lists of score and name entries in memory. Each loader replaces one
 * list's contents by parsing a "score,name#score,name" string. saveLocalState writes all four
 * lists back to private shared preferences in that same form, and clearLocalData empties one list
 * and passes the same mode to a native clear call.
 */
package com.norvolio.games.scoremanager;

import android.content.Context;

import com.norvolio.games.sudoku.sudokuAnd;

import java.util.ArrayList;
import java.util.List;

public class LocalScoreManager {
	private Context mContext;
	public static class GameScoreInfo {
		public int nScore;
		public String sName;
		public GameScoreInfo(int ns, String sn) {
			nScore = ns;
			sName = sn;
		}
	}
	public int highestScoreMode0 = 0;
	public String curUserName = "Player";
	public int lastGameScore = 0;
	public int lastGameMode = 0;
	
	public List<GameScoreInfo> scoreListEasy = null;
	public List<GameScoreInfo> scoreListMedium = null;
	public List<GameScoreInfo> scoreListHard = null;
	public List<GameScoreInfo> scoreListExpert = null;
	
	public LocalScoreManager(Context context){
		mContext = context;
		scoreListEasy = new ArrayList<GameScoreInfo>();
		scoreListMedium = new ArrayList<GameScoreInfo>();
		scoreListHard = new ArrayList<GameScoreInfo>();
		scoreListExpert = new ArrayList<GameScoreInfo>();
	}
	public void getEasyScore(String slData) {
		scoreListEasy.clear();
		// Entries are separated by '#' and fields by ','. An entry with fewer than two fields is
		// skipped, and fields after the second are ignored. For example, "120,Ann#x#90,Bo" yields
		// Ann with 120 and Bo with 90.
		String[] ss = slData.split("#");
		for (int i=0; i<ss.length; i++) {
			String[] sData = ss[i].split(",");
			if(sData.length >= 2) {
				GameScoreInfo gsiNode = new GameScoreInfo(0, "");
				gsiNode.sName = sData[1];
				// A non-numeric score throws NumberFormatException here, after the clear, leaving
				// only the entries parsed before it.
				gsiNode.nScore = Integer.valueOf(sData[0]);
				scoreListEasy.add(gsiNode);
			}
		}
	}
	public void getMediumScore(String slData) {
		scoreListMedium.clear();
		String[] ss = slData.split("#");
		for (int i=0; i<ss.length; i++) {
			String[] sData = ss[i].split(",");
			if(sData.length >= 2) {
				GameScoreInfo gsiNode = new GameScoreInfo(0, "");
				gsiNode.sName = sData[1];
				gsiNode.nScore = Integer.valueOf(sData[0]);
				scoreListMedium.add(gsiNode);
			}
		}
	}
	public void getHardScore(String slData) {
		scoreListHard.clear();
		String[] ss = slData.split("#");
		for (int i=0; i<ss.length; i++) {
			String[] sData = ss[i].split(",");
			if(sData.length >= 2) {
				GameScoreInfo gsiNode = new GameScoreInfo(0, "");
				gsiNode.sName = sData[1];
				gsiNode.nScore = Integer.valueOf(sData[0]);
				scoreListHard.add(gsiNode);
			}
		}
	}
	public void getExpertScore(String slData) {
		scoreListExpert.clear();
		String[] ss = slData.split("#");
		for (int i=0; i<ss.length; i++) {
			String[] sData = ss[i].split(",");
			if(sData.length >= 2) {
				GameScoreInfo gsiNode = new GameScoreInfo(0, "");
				gsiNode.sName = sData[1];
				gsiNode.nScore = Integer.valueOf(sData[0]);
				scoreListExpert.add(gsiNode);
			}
		}
	}
	/**
	 * Saves the four lists in the "score,name#score,name" form that the loaders read.
	 */
	public void saveLocalState() {
		// commit writes synchronously, so the four keys are stored together before this returns.
		mContext.getSharedPreferences("LocalScoreManager", Context.MODE_PRIVATE).edit()
				.putString("SCOREDATA_EASY", toScoreData(scoreListEasy))
				.putString("SCOREDATA_MEDIUM", toScoreData(scoreListMedium))
				.putString("SCOREDATA_HARD", toScoreData(scoreListHard))
				.putString("SCOREDATA_EXPERT", toScoreData(scoreListExpert))
				.commit();
	}
	private String toScoreData(List<GameScoreInfo> scoreList) {
		StringBuilder sb = new StringBuilder();
		for (GameScoreInfo gsiNode : scoreList) {
			// A '#' goes only between entries, so an empty list saves as "", which the loaders
			// read back as an empty list.
			if (sb.length() > 0)
				sb.append('#');
			sb.append(gsiNode.nScore).append(',').append(gsiNode.sName);
		}
		return sb.toString();
	}
	public void clearLocalData(int nMode) {
		switch(nMode)
		{
		case 1: //medium
			scoreListMedium.clear();
			break;
		case 2: //hard
			scoreListHard.clear();
			break;
		case 3: //expert
			scoreListExpert.clear();
			break;
		case 0: //easy
		// Any mode other than 1, 2 or 3 clears the easy list.
		default:
			scoreListEasy.clear();
			break;
		}
		// The native side receives nMode unchanged, even when it fell through to the default case.
		sudokuAnd.nativeClearLocalScores(nMode);
	}
}
