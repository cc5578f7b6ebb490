// Stand-in for Google Play Games (the service is not rebuilt here): it keeps the unlocked
// achievements and the best score per leaderboard; its screens are plain intents.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";

	/**
	 * Kept only in this process's memory and shared by every client.
	 */
	public static final Set<String> unlockedAchievements = new LinkedHashSet<String>();
	public static final Map<String, Long> bestScores = new HashMap<String, Long>();

	public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
		return new AchievementsClient();
	}

	public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
		return new LeaderboardsClient();
	}

	public static class AchievementsClient {
		public Task<Intent> getAchievementsIntent() {
			return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
		}

		public void unlock(String id) {
			unlockedAchievements.add(id);
		}
	}

	public static class LeaderboardsClient {
		public Task<Intent> getLeaderboardIntent(String leaderboardId) {
			return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra("leaderboardId", leaderboardId));
		}

		public void submitScore(String leaderboardId, long score) {
			Long best = bestScores.get(leaderboardId);
			// Only a higher score replaces the kept best, whereas a real leaderboard can rank
			// lower scores as better.
			if (best == null || score > best) {
				bestScores.put(leaderboardId, score);
			}
		}
	}
}
