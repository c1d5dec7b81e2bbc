// Stand-in for BaseGameUtils' BaseGameActivity (not served here): a FragmentActivity whose
// GameHelper signs in when the activity starts, then calls onSignInSucceeded or onSignInFailed.
package com.google.example.games.basegameutils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends FragmentActivity {
    private GameHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new GameHelper(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart();
    }

    public GameHelper getGameHelper() {
        return mHelper;
    }

    protected GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    protected boolean isSignedIn() {
        return mHelper.isSignedIn();
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
