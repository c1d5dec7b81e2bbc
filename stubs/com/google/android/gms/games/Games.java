// Stand-in for the Play Games API entry points (not served here). The leaderboard and
// achievements screens belong to Play Games and are not rebuilt: their intents are returned as
// the real API would, and scores and achievements are kept on the signed-in Player.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final String EXTRA_PLAYER_IDS = "players";
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    public static final com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer RealTimeMultiplayer =
            new com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer();

    public static final class Players {
        public static Player getCurrentPlayer(GoogleApiClient client) {
            return client.getPlayer();
        }

        public static String getCurrentPlayerId(GoogleApiClient client) {
            return client.getPlayer().getPlayerId();
        }
    }

    public static final class Leaderboards {
        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent(ACTION_SHOW_LEADERBOARD).putExtra("leaderboardId", leaderboardId);
        }

        /** Keeps the player's best score on that leaderboard. */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long best = client.getPlayer().bestScores.get(leaderboardId);
            if (best == null || score > best)
                client.getPlayer().bestScores.put(leaderboardId, score);
        }
    }

    public static final class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_ACHIEVEMENTS);
        }

        public static void unlock(GoogleApiClient client, String id) {
            client.getPlayer().unlocked.add(id);
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            Integer total = client.getPlayer().steps.get(id);
            client.getPlayer().steps.put(id, (total == null ? 0 : total) + numSteps);
        }
    }
}
