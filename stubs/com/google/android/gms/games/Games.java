// Stand-in for Google Play services (Play Games sign-in, achievements, leaderboards): no network.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Keeps the unlocked achievements and each leaderboard's best score in memory, and carries them as
 * extras on the intents of the Play Games screens.
 */
public final class Games {

    public static final String EXTRA_UNLOCKED_ACHIEVEMENTS = "unlocked_achievements";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    public static final String EXTRA_BEST_SCORE = "best_score";

    private static final ArrayList<String> sUnlockedAchievements = new ArrayList<>();
    private static final Map<String, Long> sBestScores = new HashMap<>();

    private Games() {
    }

    public static final class Achievements {

        private Achievements() {
        }

        /**
         * Ignores the client, so unlocks are recorded even when it is not connected, unlike Play
         * Games, which works through a connected client.
         */
        public static void unlock(final GoogleApiClient pApiClient, final String pAchievementId) {
            if (!sUnlockedAchievements.contains(pAchievementId)) {
                sUnlockedAchievements.add(pAchievementId);
            }
        }

        public static Intent getAchievementsIntent(final GoogleApiClient pApiClient) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                    .putStringArrayListExtra(EXTRA_UNLOCKED_ACHIEVEMENTS, new ArrayList<>(sUnlockedAchievements));
        }
    }

    public static final class Leaderboards {

        private Leaderboards() {
        }

        public static void submitScore(final GoogleApiClient pApiClient, final String pLeaderboardId, final long pScore) {
            // Keeps the higher score for every leaderboard, unlike Play Games, where a leaderboard
            // can rank smaller scores as better.
            sBestScores.merge(pLeaderboardId, pScore, Math::max);
        }

        public static Intent getLeaderboardIntent(final GoogleApiClient pApiClient, final String pLeaderboardId) {
            final Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                    .putExtra(EXTRA_LEADERBOARD_ID, pLeaderboardId);
            if (sBestScores.containsKey(pLeaderboardId)) {
                intent.putExtra(EXTRA_BEST_SCORE, sBestScores.get(pLeaderboardId).longValue());
            }
            return intent;
        }
    }
}
