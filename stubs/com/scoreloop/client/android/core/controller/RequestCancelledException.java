// Stand-in for the leaderboard client, whose server is not rebuilt: see README. Its server is
// the in-memory Board of this process.
package com.scoreloop.client.android.core.controller;

public class RequestCancelledException extends Exception {
}
