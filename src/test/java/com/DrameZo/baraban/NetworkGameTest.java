/*
 * Tests the two-device game over Games.RealTimeMultiplayer. Two MainActivity instances in one
 * process meet in a room, one is chosen as server, and turns are mirrored by short byte messages.
 * The helpers accept the waiting room on each device, send raw bytes from one device's room to the
 * other's participant id, and build text messages as a tag, a byte length and then the bytes. The
 * tests cover room setup, mirrored state, message decoding including malformed input, and answers
 * that arrive before the game screen and are replayed in order.
 */
package com.DrameZo.baraban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NetworkGameTest {
    /**
     * Each test fills both fields, one activity per device.
     */
    private MainActivity a, b;

    /**
     * Returns whichever of x and y is not d; d must be one of the two.
     */
    private static MainActivity other(MainActivity d, MainActivity x, MainActivity y) {
        return d == x ? y : x;
    }

    /**
     * Consumes the next intent started for a result, so successive calls go through the started
     * screens in order.
     */
    private static Intent started(MainActivity d, String action) {
        ShadowActivity.IntentForResult r = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(action, r.intent.getAction());
        return r.intent;
    }

    private static void waitingRoomOk(MainActivity d) {
        // Answers that device's waiting room screen with RESULT_OK.
        shadowOf(d).receiveResult(started(d, RealTimeMultiplayer.ACTION_WAITING_ROOM), Activity.RESULT_OK, null);
    }

    /** Two devices tap the quick game button and meet in one room. */
    private void meet() {
        a = Play.launch();
        b = Play.launch();
        Play.tap(a, "Быстрая игра");
        // Both devices search for a quick match at the same time and land in one room.
        Play.tap(b, "Быстрая игра");
    }

    private void quickMatch() {
        meet();
        waitingRoomOk(a);
        waitingRoomOk(b);
        // Both devices show the first tour. After the 400 ms intro, each device's riddle dialog is
        // dismissed, newest first.
        Play.idle();
        assertEquals("Первый тур", ((TextView) a.findViewById(R.id.tourText)).getText().toString());
        assertEquals("Первый тур", ((TextView) b.findViewById(R.id.tourText)).getText().toString());
        Play.wait(400);
        Play.answer("ОК");
        Play.answer("ОК");
    }

    /**
     * Each int is narrowed to a byte, so 184 becomes -72 and 400 becomes -112. The message goes to
     * to's participant id in from's room.
     */
    private static void send(MainActivity from, MainActivity to, int... bytes) {
        byte[] msg = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            msg[i] = (byte) bytes[i];
        Games.RealTimeMultiplayer.sendReliableMessage(from.getGameHelper().getApiClient(), null, msg,
                from.mRoomId, to.mMyId);
    }

    /** A tag, the byte count of the text, then its bytes. */
    private static int[] text(char tag, String t) {
        // The length byte counts bytes, not characters, so one Cyrillic letter in a multi-byte
        // charset such as UTF-8 gives a length of 2. Text up to 127 bytes keeps the length byte
        // positive.
        byte[] d = t.getBytes();
        int[] m = new int[d.length + 2];
        m[0] = tag;
        m[1] = d.length;
        for (int i = 0; i < d.length; i++)
            m[i + 2] = d[i];
        return m;
    }

    private static int current(MainActivity d) {
        // Scans from 0 with no upper bound, so currentPlayer must be one of the players.
        for (int i = 0; ; i++)
            if (d.getPlayer(i) == d.currentPlayer)
                return i;
    }

    @Test
    public void quickMatchStartsTheSameGameOnBoth() {
        quickMatch();
        // Exactly one device is server: the one whose id sorts first. The participant list is kept
        // in sorted order.
        MainActivity server = a.isServer ? a : b;
        assertFalse(other(server, a, b).isServer);
        ArrayList<String> ids = new ArrayList<String>();
        for (Participant p : a.mParticipants)
            ids.add(p.getParticipantId());
        ArrayList<String> sorted = new ArrayList<String>(ids);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, ids);
        assertEquals(sorted.get(0), server.mMyId);
        // Both devices hold the same word, and player i on b carries participant i's display name,
        // which a also shows in fragment i + 1.
        assertEquals(a.SourceWord.Word, b.SourceWord.Word);
        for (int i = 0; i < 2; i++) {
            String name = a.mParticipants.get(i).getDisplayName();
            assertEquals(name, b.getPlayer(i).Name);
            int view = i == 0 ? R.id.playerFragment1 : R.id.playerFragment2;
            assertEquals(name, ((TextView) a.findViewById(view).findViewById(R.id.playerName)).getText().toString());
        }
        // At the start, only the server's drum is enabled.
        assertTrue(Play.drum(server).isEnabled());
        assertFalse(Play.drum(other(server, a, b)).isEnabled());
    }

    @Test
    public void turnsAreMirroredOnTheOtherDevice() {
        quickMatch();
        String w = a.SourceWord.Word;
        for (int step = 0; step < 6 && Play.game(a) != null; step++) {
            // Own marks the player this device controls. That device flings its drum while the
            // other drum stays disabled.
            MainActivity turn = a.currentPlayer.Own ? a : b;
            assertFalse(Play.drum(other(turn, a, b)).isEnabled());
            Play.fling(turn);
            // On step 0 the first letter of the word is typed, and later steps type Ъ, Ы and so
            // on. A message starting with Поздравляем asks for a cell tap, and the cell of the
            // last letter is tapped.
            if (Play.keyboard(turn) != null && Play.keyboard(turn).isVisible())
                Play.type(turn, step == 0 ? w.substring(0, 1) : "ЪЫЬЭЮЯ".substring(step - 1, step));
            else if (Play.message(turn).startsWith("Поздравляем"))
                Play.cell(turn, w.lastIndexOf(w.charAt(w.length() - 1))).performClick();
            Play.wait(1100);
            // After the flips finish, the current player, all three scores and every cell must
            // match on both devices.
            assertEquals(current(a), current(b));
            for (int i = 0; i < 3; i++)
                assertEquals(a.getPlayer(i).getScore(), b.getPlayer(i).getScore());
            for (int i = 0; i < w.length() && Play.game(a) != null; i++)
                assertEquals(Play.cell(a, i).getText(), Play.cell(b, i).getText());
        }
    }

    @Test
    public void invitationScreenCreatesRoomThatQuickMatchJoins() {
        a = Play.launch();
        b = Play.launch();
        Play.tap(a, "Игра с друзьями");
        // Cancelling the opponent picker returns to the main menu.
        shadowOf(a).receiveResult(started(a, RealTimeMultiplayer.ACTION_SELECT_OPPONENTS), Activity.RESULT_CANCELED, null);
        Play.idle();
        assertTrue(a.fm.findFragmentByTag("MainMenu") != null);
        Play.tap(a, "Игра с друзьями");
        // The second attempt asks the picker for at most 2 players.
        assertEquals(2, shadowOf(a).peekNextStartedActivityForResult().intent.getIntExtra("max_players", 0));
        // An empty invite list with one automatch slot creates a room, which b's quick game then
        // joins.
        Intent chosen = new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<String>())
                .putExtra("min_automatch_players", 1).putExtra("max_automatch_players", 1);
        shadowOf(a).receiveResult(started(a, RealTimeMultiplayer.ACTION_SELECT_OPPONENTS), Activity.RESULT_OK, chosen);
        Play.idle();
        Play.tap(b, "Быстрая игра");
        waitingRoomOk(a);
        waitingRoomOk(b);
        Play.wait(400);
        assertEquals(a.mRoomId, b.mRoomId);
        assertTrue(Play.game(a) != null && Play.game(b) != null);
        assertEquals(a.SourceWord.Word, b.SourceWord.Word);
    }

    @Test
    public void leavingDeviceGoesToMenuAndOtherIsTold() {
        quickMatch();
        // Back on a sends a to the menu, and b shows a dialog saying the players left; its button
        // sends b to the menu as well.
        a.onBackPressed();
        Play.idle();
        assertTrue(a.fm.findFragmentByTag("MainMenu") != null);
        assertEquals("игроки покинули игру", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Play.answer("Выйти из игры");
        assertTrue(b.fm.findFragmentByTag("MainMenu") != null);
        // Any status other than OK from onRoomConnected shows the Multiplayer error dialog.
        b.onRoomConnected(GamesStatusCodes.STATUS_OK + 1, null);
        assertEquals("Multiplayer error", Play.dialogText());
    }

    @Test
    public void messagesAreDecodedAndBadOnesDropped() {
        // Only the client accepts its waiting room, so these messages reach it while it is still
        // on the menu and are queued, not played.
        meet();
        MainActivity server = a.isServer ? a : b, client = other(server, a, b);
        waitingRoomOk(client);
        byte[] x = "Х".getBytes();
        // 'C' decodes to ContinueTurn with 0.
        send(server, client, 'C');
        // 'V' carries a big-endian 16-bit value, here 1 × 256 + 44 = 300. A 'V' with only one data
        // byte is dropped.
        send(server, client, 'V', 1, 44);
        send(server, client, 'V', 1);
        // A well-formed 'E' becomes a Keyboard answer carrying the letter. A length of 5 with only
        // two bytes present is dropped, and so is a negative length.
        send(server, client, text('E', "Х"));
        send(server, client, 'E', 5, x[0], x[1]);
        send(server, client, 'E', -1, x[0], x[1]);
        // '0' is EndTurn with no data.
        send(server, client, '0');
        // 'P' reads its bytes unsigned: 11 × 256 + 184 = 3000, even though 184 was sent as -72. A
        // 'P' with one byte is dropped.
        send(server, client, 'P', 11, 184);
        send(server, client, 'P', 11);
        // '+' needs one data byte and is dropped without it. 'B' is Bankrot with no data.
        send(server, client, '+', 3);
        send(server, client, '+');
        send(server, client, 'B');
        // An unknown tag, an empty message, and an 'I' whose length claims 100 bytes when one is
        // present are all dropped.
        send(server, client, 'Z');
        send(server, client);
        send(server, client, 'I', 100, 1);
        Play.idle();
        StringBuilder got = new StringBuilder();
        for (Answer an : client.answerQueue)
            got.append(an.type).append(an.intData).append(an.stringData).append(' ');
        // The queue keeps the messages that survive, in the order they arrived.
        assertEquals("ContinueTurn0 ContinueTurn300 Keyboard0Х EndTurn0 Prize3000 Plus3 Bankrot0 ", got.toString());
        assertTrue(client.fm.findFragmentByTag("MainMenu") != null);

        // A well-formed 'I' sets the client's word and moves it to the tour intro. Only the word
        // is sent, yet the dictionary's description comes with it.
        send(server, client, text('I', "КОШКА"));
        Play.idle();
        assertEquals("КОШКА", client.SourceWord.Word);
        assertEquals("Домашнее животное, которое мурлычет и ловит мышей", client.SourceWord.Description);
        assertTrue(client.fm.findFragmentById(R.id.conteiner) instanceof TourInfoFragment);
    }

    @Test
    public void spinSentBeforeTheGameScreenIsReplayedThere() {
        meet();
        waitingRoomOk(a);
        waitingRoomOk(b);
        Play.idle();
        MainActivity server = a.isServer ? a : b, client = other(server, a, b);
        // 400 is sent as 400 >> 8 = 1 and a low byte of 144, since 1 × 256 + 144 = 400. This spin
        // arrives before the game screen exists and plays once it opens; the waits cover the 400
        // ms intro and the spin itself.
        send(server, client, 'V', 400 >> 8, 400);
        Play.idle();
        Play.wait(400 + 4100);
        assertEquals("На барабане 375 очков и ваша буква...", Play.message(client));
    }

    @Test
    public void queuedAnswersReplayInOrder() {
        quickMatch();
        MainActivity server = a.isServer ? a : b, client = other(server, a, b);
        String w = client.SourceWord.Word, letter = w.substring(0, 1);
        // Same formula as Play.spinTo: one full turn plus the distance to 40. From 0 that gives 40
        // + 360 = 400, which lands player 0 on Keyboard 375.
        int from = ReflectionHelpers.getField(Play.drum(client), "fromRotate");
        int by = ((40 - from) % 360 + 360) % 360 + 360;
        send(server, client, 'V', by >> 8, by);
        send(server, client, text('E', letter));
        // After the letter, player 0 spins 690, and '0' then ends that turn.
        send(server, client, 'V', 690 >> 8, 690);
        send(server, client, '0');
        Play.idle();
        Play.wait(1100);
        // n is the letter's count, found as the length lost by removing it. Each occurrence pays
        // 375, so two occurrences give 750.
        int n = w.length() - w.replace(letter, "").length();
        assertEquals(375 * n, client.getPlayer(0).getScore());
        assertEquals(letter, Play.cell(client, 0).getText().toString());
        assertEquals(1, current(client));
        // All four queued answers have been consumed, in order.
        assertTrue(client.answerQueue.isEmpty());
        assertNotEquals(0, n);
        assertSame(client.getPlayer(1), client.currentPlayer);
    }
}
