// Stand-in for the Play Games real-time multiplayer service (not served here; a game's server is
// not rebuilt). Rooms live in this process: clients with auto-match criteria are matched into one
// room, and messages are relayed to the recipient's listener on the main looper, in the order
// sent, as a network would deliver them later. The waiting room and select-players screens belong
// to Play Games and are not rebuilt: their intents are returned, their results come back through
// onActivityResult.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public final class RealTimeMultiplayer {
    public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.SELECT_OPPONENTS";
    public static final String ACTION_WAITING_ROOM = "com.google.android.gms.games.SHOW_REALTIME_WAITING_ROOM";

    private static final HashMap<String, Room> sRooms = new HashMap<String, Room>();
    /** Auto-match rooms that still wait for players. */
    private static final ArrayList<Room> sMatching = new ArrayList<Room>();
    private static int sIds = 0;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        return new Intent(ACTION_SELECT_OPPONENTS)
                .putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers);
    }

    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        return new Intent(ACTION_WAITING_ROOM).putExtra("room_id", room.getRoomId())
                .putExtra("min_participants_to_start", minParticipantsToStart);
    }

    public void create(GoogleApiClient client, final RoomConfig config) {
        Bundle criteria = config.autoMatchCriteria;
        Room found = null;
        if (criteria != null && !sMatching.isEmpty())
            found = sMatching.get(0);
        if (found == null) {
            int min = criteria == null ? 0 : criteria.getInt(RoomConfig.MIN_AUTOMATCH);
            int max = criteria == null ? 0 : criteria.getInt(RoomConfig.MAX_AUTOMATCH);
            found = new Room("room" + (++sIds), Math.max(2, 1 + min), 1 + max);
            sRooms.put(found.getRoomId(), found);
            if (criteria != null)
                sMatching.add(found);
        }
        final Room room = found;
        Participant me = new Participant("p_" + UUID.randomUUID(), client.getPlayer());
        room.participants.add(me);
        room.configs.put(me.getParticipantId(), config);
        post(() -> config.roomUpdateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room));
        if (room.participants.size() >= room.capacity)
            sMatching.remove(room);
        if (room.participants.size() == room.needed) {
            sMatching.remove(room);
            for (Participant p : room.participants) {
                final RoomConfig c = room.configs.get(p.getParticipantId());
                final List<String> peers = new ArrayList<String>();
                for (Participant other : room.participants)
                    if (other != p)
                        peers.add(other.getParticipantId());
                post(() -> {
                    c.roomStatusUpdateListener.onConnectedToRoom(room);
                    c.roomStatusUpdateListener.onPeersConnected(room, peers);
                    c.roomUpdateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
                });
            }
        }
    }

    /**
     * The callback argument is ignored in this stub, so no sent confirmation ever arrives, unlike
     * Play Games, which reports each reliable message's delivery to that callback; the number
     * returned here comes from the same counter as the room ids.
     */
    public int sendReliableMessage(GoogleApiClient client, Object callback, byte[] messageData,
                                   String roomId, String recipientParticipantId) {
        Room room = sRooms.get(roomId);
        final Participant to = room.getParticipant(recipientParticipantId);
        if (to == null || !to.isConnectedToRoom())
            return -1;
        final byte[] copy = messageData.clone();
        final RealTimeMessageReceivedListener listener =
                room.configs.get(recipientParticipantId).messageReceivedListener;
        post(() -> {
            if (to.isConnectedToRoom())
                listener.onRealTimeMessageReceived(new RealTimeMessage(copy));
        });
        return ++sIds;
    }

    /**
     * Unlike Play Games, this stub gives the room status listeners of the remaining participants
     * onPeerLeft and onPeersDisconnected together, and onDisconnectedFromRoom once fewer than two
     * stay connected.
     */
    public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        final Room room = sRooms.get(roomId);
        Participant me = room.participantOf(client.getPlayer());
        me.disconnect();
        sMatching.remove(room);
        post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
        final List<String> gone = Collections.singletonList(me.getParticipantId());
        final boolean tooFew = room.connectedCount() < 2;
        for (Participant p : room.participants) {
            if (!p.isConnectedToRoom())
                continue;
            final RoomStatusUpdateListener s = room.configs.get(p.getParticipantId()).roomStatusUpdateListener;
            post(() -> {
                s.onPeerLeft(room, gone);
                s.onPeersDisconnected(room, gone);
                if (tooFew)
                    s.onDisconnectedFromRoom(room);
            });
        }
    }
}
