// Stand-in for a Play Games real-time room (not served here): its participants and the listeners
// each of them gave when joining. Each call to getParticipants returns a new list.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.HashMap;

public final class Room {
    private final String mRoomId;
    /** Players needed before the room connects, the creator included. */
    final int needed;
    final int capacity;
    final ArrayList<Participant> participants = new ArrayList<Participant>();
    final HashMap<String, RoomConfig> configs = new HashMap<String, RoomConfig>();

    Room(String roomId, int needed, int capacity) {
        mRoomId = roomId;
        this.needed = needed;
        this.capacity = capacity;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<Participant>(participants);
    }

    public Participant getParticipant(String participantId) {
        for (Participant p : participants)
            if (p.getParticipantId().equals(participantId))
                return p;
        return null;
    }

    public String getParticipantId(String playerId) {
        for (Participant p : participants)
            if (p.getPlayer().getPlayerId().equals(playerId))
                return p.getParticipantId();
        return null;
    }

    Participant participantOf(Player player) {
        return getParticipant(getParticipantId(player.getPlayerId()));
    }

    int connectedCount() {
        int n = 0;
        for (Participant p : participants)
            if (p.isConnectedToRoom())
                n++;
        return n;
    }
}
