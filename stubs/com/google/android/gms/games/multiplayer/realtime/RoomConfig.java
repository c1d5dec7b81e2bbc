// Stand-in for the Play Games room configuration (not served here): the listeners of one client
// and its auto-match criteria. Invited players are taken but not contacted: the app has no
// invitation inbox to accept them with.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public final class RoomConfig {
    static final String MIN_AUTOMATCH = "min_automatch_players";
    static final String MAX_AUTOMATCH = "max_automatch_players";

    RoomUpdateListener roomUpdateListener;
    RoomStatusUpdateListener roomStatusUpdateListener;
    RealTimeMessageReceivedListener messageReceivedListener;
    Bundle autoMatchCriteria;

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers,
                                                 long exclusiveBitMask) {
        // The bit mask is dropped here, unlike Play Games, which also stores it in the bundle.
        Bundle criteria = new Bundle();
        criteria.putInt(MIN_AUTOMATCH, minAutoMatchPlayers);
        criteria.putInt(MAX_AUTOMATCH, maxAutoMatchPlayers);
        return criteria;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static final class Builder {
        private final RoomConfig mConfig = new RoomConfig();

        Builder(RoomUpdateListener listener) {
            mConfig.roomUpdateListener = listener;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            // The IDs are ignored here, unlike Play Games, which keeps them as invitees.
            return this;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            mConfig.messageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            mConfig.roomStatusUpdateListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            mConfig.autoMatchCriteria = criteria;
            return this;
        }

        public RoomConfig build() {
            return mConfig;
        }
    }
}
