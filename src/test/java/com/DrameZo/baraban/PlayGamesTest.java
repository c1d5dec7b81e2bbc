/*
 * Tests MainActivity's Play Games hooks: the signed-in name for player 0, the leaderboard and
 * achievement screens, the dialog shown when sign-in is refused, and the scores and achievements
 * that CalcAchiv reports. The current Player object records what was sent (bestScores, steps,
 * unlocked), and the tests read those records back.
 */
package com.DrameZo.baraban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    @After
    public void allowSignIn() {
        // The refusal flag is static, so it is reset after every test to keep it from reaching
        // later tests in the same JVM.
        GoogleApiClient.refuseSignIn = false;
    }

    private static Player player(MainActivity a) {
        return Games.Players.getCurrentPlayer(a.getGameHelper().getApiClient());
    }

    @Test
    public void signedInPlayerNamesPlayerZero() {
        MainActivity a = Play.launch();
        MainActivity b = Play.launch();
        assertEquals(player(a).getDisplayName(), a.getPlayer(0).Name);
        assertEquals(player(b).getDisplayName(), b.getPlayer(0).Name);
        // Two launches sign in as different players, so both names and ids differ.
        assertNotEquals(player(a).getDisplayName(), player(b).getDisplayName());
        assertNotEquals(player(a).getPlayerId(), player(b).getPlayerId());
    }

    @Test
    public void leaderboardAndAchievementsOpenPlayGamesScreens() {
        MainActivity a = Play.launch();
        ShadowActivity sa = shadowOf(a);
        Play.tap(a, "Рекорды");
        ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
        assertEquals(Games.ACTION_SHOW_LEADERBOARD, started.intent.getAction());
        // The leaderboard intent carries the id from the leaderboard_ string resource.
        assertEquals(a.getString(R.string.leaderboard_), started.intent.getStringExtra("leaderboardId"));
        Play.tap(a, "Достижения");
        assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, sa.getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void refusedSignInGuardsPlayGamesButtons() {
        GoogleApiClient.refuseSignIn = true;
        MainActivity a = Play.launch();
        assertFalse(a.getGameHelper().isSignedIn());
        assertEquals(a.getString(R.string.player1_name), a.getPlayer(0).Name);
        // When not signed in, each of the four buttons shows an Ограничение dialog instead of a
        // Play Games screen, and ОК closes it.
        for (String button : new String[]{"Рекорды", "Достижения", "Быстрая игра", "Игра с друзьями"}) {
            Play.tap(a, button);
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Ограничение", shadowOf(d).getTitle().toString());
            Play.answer("ОК");
            assertFalse(d.isShowing());
        }
        // None of the four buttons started an activity.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        a.currentPlayer = a.getPlayer(0);
        a.CalcAchiv(); // sends nothing: the client has no player to send for
    }

    @Test
    public void wonGameSubmitsScoreAndAchievements() {
        MainActivity a = Play.launch();
        Play.newGame(a);
        // Naming the correct word twice in a row wins; the dialog that follows is answered Нет.
        Play.nameWord(a, true, a.SourceWord.Word);
        Play.wait(400);
        Play.answer("ОК");
        Play.nameWord(a, true, a.SourceWord.Word);
        Play.answer("Нет");
        int score = a.getPlayer(0).getScore();
        Player p = player(a);
        // The win sends the final score to the leaderboard, sets the win count to 1, gives Rich
        // score/10 steps and Hero one step, and unlocks Speed and Lucky but not Smart.
        assertEquals(Long.valueOf(score), p.bestScores.get(a.getString(R.string.leaderboard_)));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(a).getInt("achiev_lastGameSucces", 0));
        assertEquals(Integer.valueOf(score / 10), p.steps.get(a.getString(R.string.Achiv_Rich)));
        assertEquals(Integer.valueOf(1), p.steps.get(a.getString(R.string.Achiv_Hero)));
        assertTrue(p.unlocked.contains(a.getString(R.string.Achiv_Speed)));
        assertTrue(p.unlocked.contains(a.getString(R.string.Achiv_Lucky)));
        assertFalse(p.unlocked.contains(a.getString(R.string.Achiv_Smart)));
    }

    @Test
    public void calcAchivRules() {
        MainActivity a = Play.launch();
        Player p = player(a);
        a.currentPlayer = a.getPlayer(0);
        a.currentPlayer.setScore(57);
        // A streak of 5 earlier wins unlocks Smart. At 31 s, with the opponent having played,
        // neither Speed nor Lucky unlocks, and 57 points give Rich 57/10 = 5 steps.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("achiev_lastGameSucces", 5).commit();
        a.achiev_gameStartTime = System.currentTimeMillis() - 31000;
        a.achiev_oponentNotTurn = false;
        a.CalcAchiv();
        assertEquals(Integer.valueOf(5), p.steps.get(a.getString(R.string.Achiv_Rich)));
        assertEquals(Integer.valueOf(1), p.steps.get(a.getString(R.string.Achiv_Hero)));
        assertEquals(1, p.unlocked.size());
        assertTrue(p.unlocked.contains(a.getString(R.string.Achiv_Smart)));

        // At 29 s, with no opponent turn, Speed and Lucky unlock and Hero reaches 2. 9 points add
        // nothing to Rich, and the best score stays at 57.
        a.currentPlayer.setScore(9);
        a.achiev_gameStartTime = System.currentTimeMillis() - 29000;
        a.achiev_oponentNotTurn = true;
        a.CalcAchiv();
        assertEquals(Integer.valueOf(5), p.steps.get(a.getString(R.string.Achiv_Rich)));
        assertEquals(Integer.valueOf(2), p.steps.get(a.getString(R.string.Achiv_Hero)));
        assertTrue(p.unlocked.contains(a.getString(R.string.Achiv_Speed)));
        assertTrue(p.unlocked.contains(a.getString(R.string.Achiv_Lucky)));
        assertEquals(Long.valueOf(57), p.bestScores.get(a.getString(R.string.leaderboard_)));

        // An inactive current player counts for nothing, so Hero stays at 2 even with 1000 points.
        a.currentPlayer.isActive = false;
        a.currentPlayer.setScore(1000);
        a.CalcAchiv();
        assertEquals(Integer.valueOf(2), p.steps.get(a.getString(R.string.Achiv_Hero)));
    }

    @Test
    public void gameErrorShowsSimpleDialog() {
        MainActivity a = Play.launch();
        // Shows the Multiplayer error alert, which the neutral button closes.
        a.showGameError();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Multiplayer error", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Play.idle();
        assertFalse(d.isShowing());
    }
}
