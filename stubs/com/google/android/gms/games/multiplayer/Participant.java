// Stand-in for a Play Games room participant (not served here): one player in one room.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

public class Participant {
    private final String mParticipantId;
    private final Player mPlayer;
    private boolean mConnected = true;

    public Participant(String participantId, Player player) {
        mParticipantId = participantId;
        mPlayer = player;
    }

    public String getParticipantId() {
        return mParticipantId;
    }

    public String getDisplayName() {
        return mPlayer.getDisplayName();
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public boolean isConnectedToRoom() {
        return mConnected;
    }

    /** Called by the room when this participant leaves. */
    public void disconnect() {
        mConnected = false;
    }
}
