/*
 * Player card that fills itself from the fragment_player_info layout. Once linked to a PlayerInfo,
 * it shows that player's name and avatar and keeps its score label current as the player's
 * listener.
 */
package com.DrameZo.baraban;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.images.ImageManager;

public class PlayerInfoView extends FrameLayout implements PlayerInfoListener {


    public PlayerInfoView(Context context) {
        super(context);
        init();
    }

    public PlayerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        inflate(getContext(), R.layout.fragment_player_info, this);

    }

    /**
     * The avatar goes directly into the image view when its URI contains the app's package name,
     * and otherwise through the Play services ImageManager. Clearing the view first drops the
     * previous picture, and a null Avatar leaves the image untouched. Attaching last shows the
     * score at once.
     */
    public void LinkTo(PlayerInfo playerInfo)
    {
        TextView tw=(TextView)findViewById(R.id.playerName);
        tw.setText(playerInfo.Name);
        if(playerInfo.Avatar!=null) {
            ImageView iw=(ImageView)findViewById(R.id.playerImage);
            iw.setImageURI(null);
            if(playerInfo.Avatar.toString().contains("com.DrameZo.baraban"))
                iw.setImageURI(playerInfo.Avatar);
            else
            {
                ImageManager im=ImageManager.create(getContext());
                im.loadImage(iw, playerInfo.Avatar);
            }

        }

        playerInfo.Attach(this);

    }
    public void onScoreChanged(int Score)
    {
        TextView tw=(TextView)findViewById(R.id.playerScore);
        tw.setText(Integer.toString(Score));

    }

}
