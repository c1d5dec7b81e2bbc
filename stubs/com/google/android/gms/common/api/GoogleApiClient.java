// Stand-in for the Google Play services client (not served by any registry here). It holds the
// player signed in on this device; each client that connects is given a new player of its own.
package com.google.android.gms.common.api;

import com.google.android.gms.games.Player;

public class GoogleApiClient {
    /** Set by a test to have every following sign-in refused. */
    public static boolean refuseSignIn = false;
    private static int sPlayers = 0;
    private Player mPlayer;

    /** Signs a new player in; returns false when sign-in is refused. */
    public boolean connect() {
        if (refuseSignIn)
            return false;
        sPlayers++;
        mPlayer = new Player("player" + sPlayers, "Игрок " + sPlayers);
        return true;
    }

    public boolean isConnected() {
        return mPlayer != null;
    }

    public Player getPlayer() {
        return mPlayer;
    }
}
