/*
 * Holds one player's name, flags, avatar and score; every score change is pushed to at most one
 * attached listener, such as a PlayerInfoView.
 */
package com.DrameZo.baraban;

import android.net.Uri;
import android.util.Log;

public class PlayerInfo {
    private int Score;
    public String Name;
    public boolean isActive;
    public boolean Own;
    public boolean Comp;
    public Uri Avatar;
    private PlayerInfoListener mListener;

    /**
     * New players start active and with Own set.
     */
    public PlayerInfo(String name, int score, boolean isComp)
    {
        Log.d("PlayerInfo", "Set " +  name);

        Name=name;
        Score = score;
        Comp=isComp;
        isActive=true;
        Own=true;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score=score;
        if(mListener!=null)
            mListener.onScoreChanged(Score);
    }
    public void addScore(int score)
    {

        Score+=score;
        if(mListener!=null)
            mListener.onScoreChanged(Score);
    }
    /**
     * Only this path clamps: removing 500 from 300 leaves 0, not -200, while setScore and addScore
     * store any value.
     */
    public void removeScore(int score)
    {

        Score-=score;
        if(Score<0) Score=0;
        if(mListener!=null)
            mListener.onScoreChanged(Score);

    }
    /**
     * Pushes the current score at once so the listener shows it without waiting for a change.
     * listener must not be null.
     */
    public void Attach(PlayerInfoListener listener)
    {
        mListener=listener;
        mListener.onScoreChanged(Score);
    }
    /**
     * After this, score changes are no longer reported.
     */
    public void Deattach()
    {
        mListener=null;
    }


}
