// Stand-in for Play Games' LeaderboardsClient: the best score per leaderboard is kept for the process.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LeaderboardsClient {
    private static final Map<String, Long> BEST_SCORES = new ConcurrentHashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        BEST_SCORES.merge(leaderboardId, score, Math::max);
    }

    // The leaderboard screen; a device without Play Games has nothing to open it.
    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }
}
