// Stand-in for BaseGameUtils' GameHelper (not served here; a sign-in service is not rebuilt): it
// signs the device's player in through the stand-in client when the activity starts.
package com.google.example.games.basegameutils;

import android.app.AlertDialog;
import android.app.Dialog;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    private final BaseGameActivity mActivity;
    private final GoogleApiClient mClient = new GoogleApiClient();

    GameHelper(BaseGameActivity activity) {
        mActivity = activity;
    }

    void onStart() {
        if (mClient.isConnected())
            return;
        if (mClient.connect())
            mActivity.onSignInSucceeded();
        else
            mActivity.onSignInFailed();
    }

    public GoogleApiClient getApiClient() {
        return mClient;
    }

    public boolean isSignedIn() {
        return mClient.isConnected();
    }

    public Dialog makeSimpleDialog(String text) {
        return new AlertDialog.Builder(mActivity).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }
}
