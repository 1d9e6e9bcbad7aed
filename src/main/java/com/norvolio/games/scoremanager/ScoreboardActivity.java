/*
 * Shows top-ten score tables for four difficulty modes, taken either from locally saved scores
 * passed in as intent extras or from an online leaderboard. It can also submit a score when it
 * starts. onCreate wires the views and a banner ad that is retried when connectivity returns. It
 * also builds one observer shared by the scores and ranking controllers. The tab selection
 * (curTabSel: 0 local, 1 last 24 hours, 2 all-time) and the mode selection (curTypeSel 0–3) drive
 * updateScoreList. That method either fills score_list at once from the local lists or starts a
 * network request whose observer fills it later; ListAdapter renders score_list. The two bottom
 * buttons change role: clear and profile on the local tab, previous and next page on the online
 * tabs.
 */
package com.norvolio.games.scoremanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvolio.games.sudoku.R;
import com.norvolio.games.sudoku.util.HttpConnUtil;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.scoreloop.client.android.core.controller.RankingController;
import com.scoreloop.client.android.core.controller.RequestCancelledException;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Client;
import com.scoreloop.client.android.core.model.Ranking;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.ScoreSubmitException;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so every button registered in onCreate is routed through the single
 * onClick switch on view id.
 */
public class ScoreboardActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Ids passed to showDialog and built in onCreateDialog. DIALOG_SUCCESS takes its text from
	 * dialogSuccessMessage each time it is shown, through onPrepareDialog.
	 */
	private static final int DIALOG_ERROR = 0;
	private static final int DIALOG_PROGRESS = 1;
	private static final int DIALOG_SUCCESS = 2;
	private static final int DIALOG_FAILED = 3;
	/**
	 * Set in onCreate. The connectivity receiver null-checks mAdView before retrying the ad load.
	 */
	private static AdView mAdView;
	private static Context mContext;
	private static RelativeLayout.LayoutParams parmsBottom;
	private static RelativeLayout rl;

	private ListView listView;
	private Button btnLocal = null;
	private Button btn24h = null;
	private Button btnHistory = null;
	private Button btnClose = null;
	private Button btnEasy = null;
	private Button btnMedium = null;
	private Button btnHard = null;
	private Button btnExpert = null;
	private Button btnClear = null;
	private Button btnProfile = null;

	private LinearLayout layerInfos = null;
	private LinearLayout layerNoItems = null;
	private LinearLayout layerUserInfo = null;

	private TextView labelNoItemInfo = null;
	private ImageView imgUserFace = null;
	private TextView txtUserName = null;
	private TextView txtUserRanking = null;
	private TextView txtUserScore = null;

	/**
	 * Rows read by ListAdapter on every getCount and getView. Rebuilt synchronously by
	 * updateScoreList for the local tab, and asynchronously by the observer for the online tabs.
	 */
	private List<ScoreInfo> score_list = new ArrayList<ScoreInfo>();

	/**
	 * Holds one list per mode (scoreListEasy, scoreListMedium, scoreListHard, scoreListExpert),
	 * which updateScoreList reads for the local tab.
	 */
	private LocalScoreManager localData;
	private String localScoreDataStr = "";

	/**
	 * Both controllers report to the same observer, which tells them apart by comparing the
	 * controller it receives with rankingController.
	 */
	private ScoresController scoresController;
	private RankingController rankingController;
	private RequestControllerObserver observer;

	/**
	 * Taken from the METHOD, MODE and SCORE extras; METHOD 1 submits SCORE on create. submitMode
	 * is 0-based, while the server mode is submitMode + 1, so MODE 0 is submitted as mode 1.
	 */
	private int Method = 0;
	private int submitScore = 0;
	private int submitMode = 0;
	/**
	 * 0 local, 1 last 24 hours, 2 all-time; curTypeSel is 0 easy, 1 medium, 2 hard, 3 expert.
	 */
	public int curTabSel = 0;
	public int curTypeSel = 0;
	/**
	 * netState gates the online tabs and is kept current by mReceiver. isLoadSuccess records
	 * whether the banner has an ad, so a reconnect only reloads when it does not.
	 */
	private boolean netState;
	private boolean isLoadSuccess;
	private String dialogSuccessMessage;
	/**
	 * On each connectivity change, re-checks the connection. When connected and no ad has loaded
	 * yet, it retries the ad request. When disconnected, it clears isLoadSuccess so the next
	 * reconnect reloads the ad.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("ok", "net ok!");
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (HttpConnUtil.checkConState(ScoreboardActivity.this)) {
					netState = true;
					if (!isLoadSuccess && mAdView != null) {
						mAdView.loadAd(new AdRequest());
					}
				} else {
					netState = false;
					isLoadSuccess = false;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Seeds netState before any broadcast arrives. The receiver registered here is
		// unregistered in onDestroy.
		netState = HttpConnUtil.checkConState(ScoreboardActivity.this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);

		// Runs before any controller is built and before Session is read in the observers below.
		Client.init(this,
				"YOUR_GAME_SECRET",
				null);

		setContentView(R.layout.scoreboard);

		// Static context used for toasts, the adapters built inside the observer, and starting
		// ProfileActivity.
		mContext = this;

		// ad
		mAdView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
		// Pins the banner to the bottom centre of the rlAd container.
		parmsBottom = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		parmsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		parmsBottom.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		rl = (RelativeLayout) findViewById(R.id.rlAd);
		rl.addView(mAdView, parmsBottom);
		mAdView.loadAd(new AdRequest());
		mAdView.setVisibility(View.VISIBLE);

		// Tracks whether the last ad request succeeded; mReceiver reads this flag when the network
		// comes back.
		mAdView.setAdListener(new AdListener() {

			public void onReceiveAd(Ad ad) {
				isLoadSuccess = true;
			}

			public void onPresentScreen(Ad ad) {
			}

			public void onLeaveApplication(Ad ad) {
			}

			public void onFailedToReceiveAd(Ad ad,
					AdRequest.ErrorCode errorCode) {
				isLoadSuccess = false;
			}

			public void onDismissScreen(Ad ad) {
			}
		});
		// ad

		btnLocal = (Button) findViewById(R.id.btnLocal);
		btnLocal.setOnClickListener(this);
		btn24h = (Button) findViewById(R.id.btn24h);
		btn24h.setOnClickListener(this);
		btnHistory = (Button) findViewById(R.id.btnHistory);
		btnHistory.setOnClickListener(this);
		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		btnEasy = (Button) findViewById(R.id.btnEasy);
		btnEasy.setOnClickListener(this);
		btnMedium = (Button) findViewById(R.id.btnMedium);
		btnMedium.setOnClickListener(this);
		btnHard = (Button) findViewById(R.id.btnHard);
		btnHard.setOnClickListener(this);
		btnExpert = (Button) findViewById(R.id.btnExpert);
		btnExpert.setOnClickListener(this);
		btnClear = (Button) findViewById(R.id.btnClear);
		btnClear.setOnClickListener(this);
		btnProfile = (Button) findViewById(R.id.btnProfile);
		btnProfile.setOnClickListener(this);

		// All three info panels start hidden. A local result or an observer callback decides which
		// of them to show.
		layerInfos = (LinearLayout) findViewById(R.id.layerInfos);
		layerInfos.setVisibility(View.GONE);

		layerNoItems = (LinearLayout) findViewById(R.id.layerNoItems);
		layerNoItems.setVisibility(View.GONE);

		layerUserInfo = (LinearLayout) findViewById(R.id.layerUserInfo);
		layerUserInfo.setVisibility(View.GONE);

		labelNoItemInfo = (TextView) findViewById(R.id.txtNoItems);
		listView = (ListView) findViewById(R.id.scoreList);
		imgUserFace = (ImageView) findViewById(R.id.imgUserFace);
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtUserRanking = (TextView) findViewById(R.id.txtUserRanking);
		txtUserScore = (TextView) findViewById(R.id.txtUserScore);

		// Each SCOREDATA_* extra is handed to the matching LocalScoreManager call; a missing extra
		// becomes "" first, so the call never receives null.
		localData = new LocalScoreManager(mContext);

		localScoreDataStr = this.getIntent().getStringExtra("SCOREDATA_EASY");
		if (localScoreDataStr == null)
			localScoreDataStr = "";
		localData.getEasyScore(localScoreDataStr);
		localScoreDataStr = this.getIntent()
				.getStringExtra("SCOREDATA_MEDIUM");
		if (localScoreDataStr == null)
			localScoreDataStr = "";
		localData.getMediumScore(localScoreDataStr);
		localScoreDataStr = this.getIntent().getStringExtra("SCOREDATA_HARD");
		if (localScoreDataStr == null)
			localScoreDataStr = "";
		localData.getHardScore(localScoreDataStr);
		localScoreDataStr = this.getIntent()
				.getStringExtra("SCOREDATA_EXPERT");
		if (localScoreDataStr == null)
			localScoreDataStr = "";
		localData.getExpertScore(localScoreDataStr);

		// One observer serves both scoresController and rankingController. The controller passed
		// in tells which request answered. When a user is signed in, the ranking request runs
		// first and then always chains to the top-10 scores request, so the progress dialog is
		// dismissed only in the scores branch.
		observer = new RequestControllerObserver() {

			public void requestControllerDidReceiveResponse(
					final RequestController requestController) {
				// Any controller other than rankingController is taken to be scoresController, so
				// this branch renders a page of scores.
				if (requestController != rankingController) {
					List<Score> scores = scoresController.getScores();

					score_list.clear();
					// Counts the rows added, so at most ten rows are taken even if the page holds
					// more. The label itself uses the server rank, so rank 11 on page two shows as
					// "11 name".
					int nRanking = 1;
					for (Score score : scores) {
						ScoreInfo newScore = new ScoreInfo();
						newScore.nameInfo = String.valueOf(score.getRank())
								+ " " + score.getUser().getDisplayName();
						newScore.scoreInfo = String.valueOf(score.getResult()
								.intValue());

						// Ranks 1–3 get their own cup image and every other rank gets cup0. For
						// example, rank 2 gives local_bg_cup2.
						int nResID = R.drawable.local_bg_cup0;
						if (score.getRank() == 1) {
							nResID = R.drawable.local_bg_cup1;
						} else if (score.getRank() == 2) {
							nResID = R.drawable.local_bg_cup2;
						} else if (score.getRank() == 3) {
							nResID = R.drawable.local_bg_cup3;
						}
						newScore.imgRes = nResID;
						// Marks the signed-in user's own row, which ListAdapter draws in bold
						// black.
						newScore.isSel = (score.getUser().equals(Session
								.getCurrentSession().getUser()) ? 1 : 0);
						score_list.add(newScore);
						nRanking++;
						if (nRanking > 10) {
							break;
						}
					}

					// nRanking still at 1 means the loop added nothing, so the empty-list message
					// is shown instead of the user panel.
					if (nRanking <= 1) {
						layerInfos.setVisibility(View.VISIBLE);
						layerNoItems.setVisibility(View.VISIBLE);
						labelNoItemInfo.setText(R.string.no_items_1);
						layerUserInfo.setVisibility(View.GONE);

					}
					// Pads the table to ten rows; for example, 4 scores add 6 blank rows with the
					// plain cup.
					int listSize = score_list.size();
					if (listSize < 10) {
						for (int i = 0; i < 10 - listSize; i++) {
							ScoreInfo newScore = new ScoreInfo();
							newScore.nameInfo = "";
							newScore.scoreInfo = "";
							newScore.imgRes = R.drawable.local_bg_cup0;
							newScore.isSel = 0;
							score_list.add(newScore);
						}
					}

					listView.setAdapter(new ListAdapter(mContext));

					// On online tabs btnProfile is the next-page button and btnClear the
					// previous-page button. Each is visible only if the controller reports such a
					// range.
					btnProfile
							.setVisibility(scoresController.hasNextRange() ? View.VISIBLE
									: View.GONE);
					btnClear.setVisibility(scoresController.hasPreviousRange() ? View.VISIBLE
							: View.GONE);

					// The progress dialog opened by updateScoreList or the paging buttons is
					// closed here, once the scores arrive.
					dismissDialog(DIALOG_PROGRESS);
				} else {
					layerInfos.setVisibility(View.VISIBLE);
					layerUserInfo.setVisibility(View.VISIBLE);

					// A null rank means the user has no entry in this search list and mode, so the
					// panel asks for a submission instead.
					Ranking ranking = rankingController.getRanking();
					Integer rank = ranking.getRank();
					if (rank != null) {
						txtUserName.setText(Session.getCurrentSession()
								.getUser().getDisplayName());
						txtUserRanking.setText("Your ranking: " + rank);
						if (ranking.getScore() != null) {
							txtUserScore.setText(String.valueOf(ranking
									.getScore().getResult().intValue()));
						} else {
							txtUserScore.setText("Unknown");
						}

						// Fetches the user's avatar off the main thread, showing a loading icon
						// meanwhile. Any exception leaves the bitmap null, and the default user
						// icon is shown instead.
						new AsyncTask<String, Void, Bitmap>() {
							@Override
							protected Bitmap doInBackground(String... urls) {
								Bitmap bitmap = null;
								try {
									URL url = new URL(urls[0]);
									URLConnection connection = url
											.openConnection();
									connection.setUseCaches(true);
									InputStream input = connection
											.getInputStream();
									try {
										bitmap = BitmapFactory
												.decodeStream(input);
									} finally {
										input.close();
									}
								} catch (Exception e) {
								}
								return bitmap;
							}

							@Override
							protected void onPreExecute() {
								imgUserFace
										.setImageResource(R.drawable.sl_icon_loading);
							}

							@Override
							protected void onPostExecute(Bitmap result) {
								if (result != null)
									imgUserFace.setImageBitmap(result);
								else
									imgUserFace
											.setImageResource(R.drawable.sl_icon_user);
							}
						}.execute(Session.getCurrentSession().getUser()
								.getImageUrl());
					} else {
						txtUserName
								.setText("You're not yet part of this leaderboard.");
						txtUserRanking.setText("Submit a score!");
						txtUserScore.setText("");
					}

					// Chains to the first page of scores whatever the rank was, so the scores
					// branch still runs and closes the dialog.
					scoresController.loadRangeAtRank(1);
				}
			}

			public void requestControllerDidFail(
					final RequestController aRequestController,
					final Exception anException) {
				// A failed ranking request hides the user panel and still loads the scores, so the
				// progress dialog is closed by the scores callbacks.
				if (aRequestController == rankingController) {
					layerInfos.setVisibility(View.GONE);
					scoresController.loadRangeAtRank(1);
				} else {
					// A cancelled request skips the dismiss and the error view. Any other failure
					// shows the no_items_2 message in place of the list.
					if (!(anException instanceof RequestCancelledException)) {
						dismissDialog(DIALOG_PROGRESS);
						layerInfos.setVisibility(View.VISIBLE);
						layerNoItems.setVisibility(View.VISIBLE);
						layerUserInfo.setVisibility(View.GONE);
						labelNoItemInfo.setText(R.string.no_items_2);
					}
					btnProfile.setVisibility(View.GONE);
					btnClear.setVisibility(View.GONE);
				}
			}
		};
		scoresController = new ScoresController(observer);
		rankingController = new RankingController(observer);
		// Pages are ten scores long, matching the ten rows the observer renders.
		scoresController.setRangeLength(10);

		Method = this.getIntent().getIntExtra("METHOD", 0);
		submitMode = this.getIntent().getIntExtra("MODE", 0);
		submitScore = this.getIntent().getIntExtra("SCORE", 0);

		// Submit Score
		if (Method == 1) {
			curTabSel = 0;
			Score score = new Score(Double.valueOf(submitScore), null);
			score.setMode(submitMode + 1);
			dialogSuccessMessage = "";
			RequestControllerObserver scoreControllerObserver = new RequestControllerObserver() {

				public void requestControllerDidFail(
						RequestController controller, Exception exception) {
					updateScoreList();
					// A ScoreSubmitException shows the "stored locally" text in DIALOG_SUCCESS;
					// other failures show DIALOG_FAILED.
					if (exception instanceof ScoreSubmitException) {
						dialogSuccessMessage = getString(R.string.score_stored_locally);
						showDialog(DIALOG_SUCCESS);
					} else {
						showDialog(DIALOG_FAILED);
					}
				}

				public void requestControllerDidReceiveResponse(
						RequestController controller) {
					dialogSuccessMessage = getString(R.string.score_submitted);
					updateScoreList();
					showDialog(DIALOG_SUCCESS);
				}
			};
			ScoreController scoreController = new ScoreController(
					scoreControllerObserver);
			scoreController.submitScore(score);
			// Refreshes at once, before the submit result arrives; the callbacks refresh again
			// later.
			updateScoreList();
		}

		// The start mode comes from the MODE extra even when no score is submitted; it defaults to
		// 0, the easy tab.
		curTypeSel = submitMode;

		setCurTabSel(curTabSel);
		setCurTypeSel(curTypeSel);

		updateScoreList();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(mReceiver);
		if (mAdView != null)
			mAdView.stopLoading();
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClose:
			btnClosePressed();
			break;
		case R.id.btnHistory:
			btnHistoryPressed();
			break;
		case R.id.btn24h:
			btn24hPressed();
			break;
		case R.id.btnLocal:
			btnLocalPressed();
			break;
		case R.id.btnEasy:
			btnEasyPressed();
			break;
		case R.id.btnMedium:
			btnMediumPressed();
			break;
		case R.id.btnHard:
			btnHardPressed();
			break;
		case R.id.btnExpert:
			btnExpertPressed();
			break;
		case R.id.btnClear:
			btnClearPressed();
			break;
		case R.id.btnProfile:
			btnProfilePressed();
			break;
		}
	}

	public void btnLocalPressed() {
		setCurTabSel(0);
		updateScoreList();
	}

	public void btn24hPressed() {
		// When offline, the tab stays as it was and only a toast is shown. btnHistoryPressed does
		// the same for the all-time tab.
		if (!netState) {
			Toast.makeText(mContext, R.string.can_not_to_server,
					Toast.LENGTH_SHORT).show();
		} else {
			setCurTabSel(1);
			updateScoreList();
		}
	}

	public void btnHistoryPressed() {
		if (!netState) {
			Toast.makeText(mContext, R.string.can_not_to_server,
					Toast.LENGTH_SHORT).show();
		} else {
			setCurTabSel(2);
			updateScoreList();
		}
	}

	public void btnClosePressed() {
		// Shows the pressed look on the close tab, then finishes the activity.
		btnClose.setBackgroundResource(R.drawable.top_tab_last_on);
		ScoreboardActivity.this.finish();
	}

	public void btnEasyPressed() {
		// The mode highlight and curTypeSel change even when the reload is refused. Reloading is
		// blocked only when offline on an online tab; the local tab always reloads. The other
		// three mode buttons work the same way.
		setCurTypeSel(0);
		if (!netState && curTabSel != 0) {
			Toast.makeText(mContext, R.string.can_not_to_server,
					Toast.LENGTH_SHORT).show();
		} else {
			updateScoreList();
		}
	}

	public void btnMediumPressed() {
		setCurTypeSel(1);
		if (!netState && curTabSel != 0) {
			Toast.makeText(mContext, R.string.can_not_to_server,
					Toast.LENGTH_SHORT).show();
		} else {
			updateScoreList();
		}
	}

	public void btnHardPressed() {
		setCurTypeSel(2);
		if (!netState && curTabSel != 0) {
			Toast.makeText(mContext, R.string.can_not_to_server,
					Toast.LENGTH_SHORT).show();
		} else {
			updateScoreList();
		}
	}

	public void btnExpertPressed() {
		setCurTypeSel(3);
		if (!netState && curTabSel != 0) {
			Toast.makeText(mContext, R.string.can_not_to_server,
					Toast.LENGTH_SHORT).show();
		} else {
			updateScoreList();
		}
	}

	public void btnClearPressed() {
		// On the local tab, asks for confirmation and clears only the list of the selected mode
		// (any value other than 1–3 clears mode 0). It then saves and redraws, and shows a toast
		// if any step throws. On online tabs it loads the previous page, and the observer closes
		// the dialog.
		if (curTabSel == 0) {
			new AlertDialog.Builder(this)
					.setMessage("Are you sure to clear local high score?")
					.setNeutralButton("Delete",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int i) {
									// Clear local score.
									try {
										switch (curTypeSel) {
										case 1:
											localData.clearLocalData(1);
											break;
										case 2:
											localData.clearLocalData(2);
											break;
										case 3:
											localData.clearLocalData(3);
											break;
										default:
											localData.clearLocalData(0);
											break;
										}

										localData.saveLocalState();
										updateScoreList();
									} catch (Exception e) {
										Toast.makeText(ScoreboardActivity.this,
												"Delete failure!",
												Toast.LENGTH_SHORT).show();
									}
								}
							}).setNegativeButton("Cancel", null).show();
		} else {
			showDialog(DIALOG_PROGRESS);
			scoresController.loadPreviousRange();
		}
	}

	public void btnProfilePressed() {
		// On the local tab it opens ProfileActivity, but only when online. On online tabs it loads
		// the next page.
		if (curTabSel == 0) {
			if (!netState) {
				Toast.makeText(mContext, R.string.can_not_to_server,
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intentPF = new Intent(mContext, ProfileActivity.class);
				mContext.startActivity(intentPF);
			}
		} else {
			showDialog(DIALOG_PROGRESS);
			scoresController.loadNextRange();
		}
	}

	/**
	 * Resets all three tabs, then highlights the chosen one; any index other than 1 or 2
	 * highlights the local tab. curTabSel still stores the raw index.
	 */
	public void setCurTabSel(int nIndex) {
		btnLocal.setBackgroundResource(R.drawable.top_tab_first_normal);
		btn24h.setBackgroundResource(R.drawable.top_tab_normal);
		btnHistory.setBackgroundResource(R.drawable.top_tab_normal);

		switch (nIndex) {
		case 1:
			btn24h.setBackgroundResource(R.drawable.top_tab_on);
			break;
		case 2:
			btnHistory.setBackgroundResource(R.drawable.top_tab_on);
			break;
		default:
			btnLocal.setBackgroundResource(R.drawable.top_tab_first_on);
			break;
		}

		curTabSel = nIndex;

	}

	/**
	 * Resets all four mode buttons to grey text with a white shadow, then gives the selected one
	 * white text with a black shadow. Any value other than 1–3 highlights easy.
	 */
	public void setCurTypeSel(int nType) {
		btnEasy.setBackgroundResource(R.drawable.tab_bg_normal);
		btnEasy.setTextColor(Color.parseColor("#6c6c6c"));
		btnEasy.setShadowLayer(1, 1, 1, Color.argb(255, 255, 255, 255));

		btnMedium.setBackgroundResource(R.drawable.tab_bg_normal);
		btnMedium.setTextColor(Color.parseColor("#6c6c6c"));
		btnMedium.setShadowLayer(1, 1, 1, Color.argb(255, 255, 255, 255));

		btnHard.setBackgroundResource(R.drawable.tab_bg_normal);
		btnHard.setTextColor(Color.parseColor("#6c6c6c"));
		btnHard.setShadowLayer(1, 1, 1, Color.argb(255, 255, 255, 255));

		btnExpert.setBackgroundResource(R.drawable.tab_bg_normal);
		btnExpert.setTextColor(Color.parseColor("#6c6c6c"));
		btnExpert.setShadowLayer(1, 1, 1, Color.argb(255, 255, 255, 255));

		switch (nType) {
		case 1:
			btnMedium.setBackgroundResource(R.drawable.tab_bg_on);
			btnMedium.setTextColor(Color.parseColor("#ffffff"));
			btnMedium.setShadowLayer(1, 1, 1, Color.argb(255, 0, 0, 0));
			break;

		case 2:
			btnHard.setBackgroundResource(R.drawable.tab_bg_on);
			btnHard.setTextColor(Color.parseColor("#ffffff"));
			btnHard.setShadowLayer(1, 1, 1, Color.argb(255, 0, 0, 0));
			break;

		case 3:
			btnExpert.setBackgroundResource(R.drawable.tab_bg_on);
			btnExpert.setTextColor(Color.parseColor("#ffffff"));
			btnExpert.setShadowLayer(1, 1, 1, Color.argb(255, 0, 0, 0));
			break;

		default:
			btnEasy.setBackgroundResource(R.drawable.tab_bg_on);
			btnEasy.setTextColor(Color.parseColor("#ffffff"));
			btnEasy.setShadowLayer(1, 1, 1, Color.argb(255, 0, 0, 0));
			break;
		}

		curTypeSel = nType;
	}

	public void updateScoreList() {
		// Hides the panels and shows an empty list first, so old rows do not stay visible while an
		// online request is pending.
		layerInfos.setVisibility(View.GONE);
		layerNoItems.setVisibility(View.GONE);
		layerUserInfo.setVisibility(View.GONE);

		score_list.clear();
		listView.setAdapter(new ListAdapter(this));

		if (curTabSel == 0) {

			SearchList.getLocalScoreSearchList();

			score_list.clear();

			int nResID;
			ScoreInfo newScore;
			// Local ranks are positions in the stored list, counted from 1. The first three
			// entries get cups 1–3, and the loop stops after ten rows.
			int nRanking = 1;
			switch (curTypeSel) {
			case 1:
				for (LocalScoreManager.GameScoreInfo scoreInfo : localData.scoreListMedium) {
					newScore = new ScoreInfo();
					newScore.nameInfo = String.valueOf(nRanking) + " "
							+ scoreInfo.sName;
					newScore.scoreInfo = String.valueOf(scoreInfo.nScore);

					nResID = R.drawable.local_bg_cup0;
					if (nRanking == 1) {
						nResID = R.drawable.local_bg_cup1;
					} else if (nRanking == 2) {
						nResID = R.drawable.local_bg_cup2;
					} else if (nRanking == 3) {
						nResID = R.drawable.local_bg_cup3;
					}
					newScore.imgRes = nResID;
					newScore.isSel = 0;
					score_list.add(newScore);
					nRanking++;
					if (nRanking > 10)
						break;
				}
				break;

			case 2:
				for (LocalScoreManager.GameScoreInfo scoreInfo : localData.scoreListHard) {
					newScore = new ScoreInfo();
					newScore.nameInfo = String.valueOf(nRanking) + " "
							+ scoreInfo.sName;
					newScore.scoreInfo = String.valueOf(scoreInfo.nScore);

					nResID = R.drawable.local_bg_cup0;
					if (nRanking == 1) {
						nResID = R.drawable.local_bg_cup1;
					} else if (nRanking == 2) {
						nResID = R.drawable.local_bg_cup2;
					} else if (nRanking == 3) {
						nResID = R.drawable.local_bg_cup3;
					}
					newScore.imgRes = nResID;
					newScore.isSel = 0;
					score_list.add(newScore);
					nRanking++;
					if (nRanking > 10)
						break;
				}
				break;

			case 3:
				for (LocalScoreManager.GameScoreInfo scoreInfo : localData.scoreListExpert) {
					newScore = new ScoreInfo();
					newScore.nameInfo = String.valueOf(nRanking) + " "
							+ scoreInfo.sName;
					newScore.scoreInfo = String.valueOf(scoreInfo.nScore);

					nResID = R.drawable.local_bg_cup0;
					if (nRanking == 1) {
						nResID = R.drawable.local_bg_cup1;
					} else if (nRanking == 2) {
						nResID = R.drawable.local_bg_cup2;
					} else if (nRanking == 3) {
						nResID = R.drawable.local_bg_cup3;
					}
					newScore.imgRes = nResID;
					newScore.isSel = 0;
					score_list.add(newScore);
					nRanking++;
					if (nRanking > 10)
						break;
				}
				break;

			default:
				for (LocalScoreManager.GameScoreInfo scoreInfo : localData.scoreListEasy) {
					newScore = new ScoreInfo();
					newScore.nameInfo = String.valueOf(nRanking) + " "
							+ scoreInfo.sName;
					newScore.scoreInfo = String.valueOf(scoreInfo.nScore);

					nResID = R.drawable.local_bg_cup0;
					if (nRanking == 1) {
						nResID = R.drawable.local_bg_cup1;
					} else if (nRanking == 2) {
						nResID = R.drawable.local_bg_cup2;
					} else if (nRanking == 3) {
						nResID = R.drawable.local_bg_cup3;
					}
					newScore.imgRes = nResID;
					newScore.isSel = 0;
					score_list.add(newScore);
					nRanking++;
					if (nRanking > 10)
						break;
				}
				break;
			}

			// No local entries for this mode shows the no_items_1 message above the blank rows.
			if (nRanking <= 1) {
				layerInfos.setVisibility(View.VISIBLE);
				layerNoItems.setVisibility(View.VISIBLE);
				labelNoItemInfo.setText(R.string.no_items_1);
			}
			// Pads to ten rows just as the observer does, so both tabs show a table of the same
			// height.
			int listSize = score_list.size();
			if (listSize < 10) {
				for (int i = 0; i < 10 - listSize; i++) {
					newScore = new ScoreInfo();
					newScore.nameInfo = "";
					newScore.scoreInfo = "";
					newScore.imgRes = R.drawable.local_bg_cup0;
					newScore.isSel = 0;
					score_list.add(newScore);
				}
			}

			listView.setAdapter(new ListAdapter(this));

			// On the local tab, the bottom buttons show the clear and profile labels and icons and
			// are always visible.
			btnClear.setText(R.string.btn_clear);
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_btn_clear);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			btnClear.setCompoundDrawables(drawable, null, null, null);

			btnProfile.setText(R.string.btn_profile);
			drawable = getResources().getDrawable(R.drawable.icon_btn_account);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			btnProfile.setCompoundDrawables(drawable, null, null, null);

			btnProfile.setVisibility(View.VISIBLE);
			btnClear.setVisibility(View.VISIBLE);
		} else {
			SearchList searchKey;
			// Tab 2 uses the global list, and any other online tab uses the last-24-hours list.
			if (curTabSel == 2) {
				searchKey = SearchList.getGlobalScoreSearchList();
			} else {
				searchKey = SearchList.getTwentyFourHourScoreSearchList();
			}
			showDialog(DIALOG_PROGRESS);
			// Controller modes are 1-based, so curTypeSel 0 (easy) requests mode 1.
			scoresController.setMode(curTypeSel + 1);
			scoresController.setSearchList(searchKey);
			// A signed-in user gets their ranking first, and the observer then chains to the score
			// page. Without a user, the scores are loaded directly.
			if (Session.getCurrentSession().getUser() != null) {
				User curUser = Session.getCurrentSession().getUser();
				rankingController.setSearchList(searchKey);
				rankingController.loadRankingForUserInGameMode(curUser,
						curTypeSel + 1);
			} else {
				scoresController.loadRangeAtRank(1);
			}

			btnClear.setText(R.string.btn_prev);
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_btn_prev);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			btnClear.setCompoundDrawables(drawable, null, null, null);

			btnProfile.setText(R.string.btn_next);
			drawable = getResources().getDrawable(R.drawable.icon_btn_next);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			btnProfile.setCompoundDrawables(drawable, null, null, null);

			// Stays hidden until the observer knows whether previous and next ranges exist.
			btnProfile.setVisibility(View.GONE);
			btnClear.setVisibility(View.GONE);
		}

	}

	/**
	 * Holds one row's views.
	 */
	class ViewHolder {
		/**
		 * References to one row's views, kept on the row through setTag so recycled rows skip
		 * findViewById.
		 */
		RelativeLayout relativeLayout;
		TextView player_name;
		TextView player_score;
		ImageView player_cup;

		public ViewHolder(RelativeLayout rl, TextView tvName,
				TextView tvScore, ImageView imgCup) {
			this.relativeLayout = rl;
			this.player_name = tvName;
			this.player_score = tvScore;
			this.player_cup = imgCup;
		}
	}

	/**
	 * One rendered row. imgRes is the drawable used as the cup background, and isSel 1 draws the
	 * row in bold black text.
	 */
	class ScoreInfo {
		public String nameInfo = "";
		public String scoreInfo = "";
		public int imgRes = 0;
		public int isSel = 0;
	}

	/**
	 * Reads score_list live, so a new adapter must be set after the list changes for the ListView
	 * to redraw with the new rows.
	 */
	class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ListAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return score_list.size();
		}

		@Override
		public Object getItem(int position) {
			return score_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder viewHolder;

			if (convertView == null) {
				view = inflater.inflate(R.layout.score_list, null);
				viewHolder = new ViewHolder(
						(RelativeLayout) view.findViewById(R.id.rl_item),
						(TextView) view.findViewById(R.id.title),
						(TextView) view.findViewById(R.id.info),
						(ImageView) view.findViewById(R.id.img));
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			ScoreInfo score = score_list.get(position);

			// Alternates the row backgrounds by position: even rows use scorelist_row1 and odd
			// rows scorelist_row2.
			if (position % 2 == 0) {
				viewHolder.relativeLayout
						.setBackgroundResource(R.drawable.scorelist_row1);
			} else {
				viewHolder.relativeLayout
						.setBackgroundResource(R.drawable.scorelist_row2);
			}
			viewHolder.player_cup.setBackgroundResource(score.imgRes);
			viewHolder.player_name.setText(score.nameInfo);
			viewHolder.player_score.setText(score.scoreInfo);

			if (score.isSel == 1) {
				viewHolder.player_name.setTextColor(Color.rgb(0, 0, 0));
				viewHolder.player_score.setTextColor(Color.rgb(0, 0, 0));

				viewHolder.player_name.setTypeface(Typeface
						.defaultFromStyle(Typeface.BOLD));
				viewHolder.player_score.setTypeface(Typeface
						.defaultFromStyle(Typeface.BOLD));
			} else {
				viewHolder.player_name.setTextColor(Color.rgb(68, 68, 68));
				viewHolder.player_score.setTextColor(Color.rgb(68, 68, 68));

				viewHolder.player_name.setTypeface(Typeface
						.defaultFromStyle(Typeface.NORMAL));
				viewHolder.player_score.setTypeface(Typeface
						.defaultFromStyle(Typeface.NORMAL));
			}

			return view;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_SUCCESS) {
			AlertDialog alertDialog = (AlertDialog) dialog;
			alertDialog.setMessage(dialogSuccessMessage);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;

		switch (id) {
		case DIALOG_ERROR:
			dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.leaderboard_error)
					.setPositiveButton(R.string.too_bad, null).create();
			break;

		case DIALOG_PROGRESS:
			dialog = ProgressDialog.show(this, "",
					getString(R.string.loading));
			break;

		case DIALOG_SUCCESS:
			dialog = new AlertDialog.Builder(this)
					.setMessage("")
					.setTitle(R.string.app_name)
					.setIcon(
							getResources().getDrawable(
									R.drawable.sl_icon_badge))
					.setPositiveButton(R.string.awesome, null).create();
			break;

		case DIALOG_FAILED:
			dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.score_submit_error)
					.setPositiveButton(R.string.too_bad, null).create();
			break;

		default:
			break;
		}

		return dialog;
	}
}
