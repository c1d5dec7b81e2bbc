/*
 * Shows the end-of-game screen. On each resume it detaches all three players and shows the current
 * player as winner with their score if active, otherwise that nobody won, plus the hidden word. A
 * tap anywhere acts as Back. The first resume of a fragment instance also updates a saved streak
 * of games ending on a human current player, resets it to 0 when that player is the computer, then
 * asks the activity to recalculate achievements.
 */
package com.DrameZo.baraban;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EndGameFragment extends Fragment {
    private boolean resultCounted;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                         @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_end_game,container,false);
        // The whole root layout is clickable, so a tap anywhere closes the screen.
        LinearLayout ll = (LinearLayout)v.findViewById(R.id.endGameLayout);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnScreenTap();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This requires the host to be MainActivity; its SourceWord and currentPlayer must already
        // be set.
        MainActivity app = (MainActivity)getActivity();
        String word = app.SourceWord.Word;
        app.getPlayer(0).Deattach();
        app.getPlayer(1).Deattach();
        app.getPlayer(2).Deattach();
        View view = getView();
        if (view != null) {
            // The winner is taken to be the current player only while isActive is set.
            if (app.currentPlayer.isActive) {
                TextView tw = (TextView) view.findViewById(R.id.playerName);
                tw.setText("Выиграл: " + app.currentPlayer.Name);
                tw = (TextView) view.findViewById(R.id.playerScore);
                tw.setText("Заработал " + app.currentPlayer.getScore() + " очков");
            }
            else {((TextView) view.findViewById(R.id.playerName)).setText("Никто не выиграл");
                ((TextView) view.findViewById(R.id.playerScore)).setText("");
            }
            TextView tw = (TextView) view.findViewById(R.id.word);
            tw.setText("Слово: " + word);

        }
        // The game is counted once; returning to this screen resumes it without counting again.
        if (resultCounted) return;
        resultCounted = true;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPref.edit();
        if (!app.currentPlayer.Comp) {
            // A human win extends the streak, e.g. a stored 2 becomes 3.
            int cur = sharedPref.getInt("achiev_lastGameSucces", 0) + 1;
            editor.putInt("achiev_lastGameSucces", cur);
        }
        else
            editor.putInt("achiev_lastGameSucces", 0);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
        app.CalcAchiv();
    }

    public void OnScreenTap() {
        getActivity().onBackPressed();
    }
}
