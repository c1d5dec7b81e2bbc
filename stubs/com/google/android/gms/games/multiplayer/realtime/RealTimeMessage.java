// Stand-in for a Play Games real-time message (not served here): the bytes one participant sent.
package com.google.android.gms.games.multiplayer.realtime;

public final class RealTimeMessage {
    private final String mSenderParticipantId;
    private final byte[] mMessageData;

    RealTimeMessage(String senderParticipantId, byte[] messageData) {
        mSenderParticipantId = senderParticipantId;
        mMessageData = messageData;
    }

    public String getSenderParticipantId() {
        return mSenderParticipantId;
    }

    public byte[] getMessageData() {
        return mMessageData;
    }
}
