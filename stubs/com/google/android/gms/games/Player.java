// Stand-in for a Play Games player (not served here). It also keeps what the Play Games server
// would keep for this player: the best score on each leaderboard, the unlocked achievements and
// the steps of the incremental ones, so that what the game sent can be read back.
package com.google.android.gms.games;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Player {
    private final String mPlayerId;
    private final String mDisplayName;
    public final Map<String, Long> bestScores = new HashMap<String, Long>();
    public final Set<String> unlocked = new HashSet<String>();
    public final Map<String, Integer> steps = new HashMap<String, Integer>();

    public Player(String playerId, String displayName) {
        mPlayerId = playerId;
        mDisplayName = displayName;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
