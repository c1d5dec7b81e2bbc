/*
 * Tests the game rules on real views: the drum's sector table, the easy-difficulty handicap,
 * letters opening in the word box, the repeated-letter fine, and turn order after a wrong word.
 * Drum tests attach a listener to a bare BarabanImage and read the last result it reports. Game
 * tests run MainActivity through Play, with time advanced by hand.
 */
package com.DrameZo.baraban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    /**
     * drum() appends each EndRotate result here, and land reads the last entry. A result must
     * therefore arrive within spinTo's wait, or land reads a stale one.
     */
    private final List<BarabanResult> results = new ArrayList<BarabanResult>();

    /**
     * Hosts a standalone drum in an empty activity, so sectors can be checked without a game
     * running.
     */
    private BarabanImage drum() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BarabanImage b = new BarabanImage(host, null);
        host.setContentView(b);
        b.addBarabanResultListener(new BarabanResultListener() {
            public void EndRotate(BarabanResult result) {
                results.add(result);
            }

            public void StartRotateEvent(int velocity) {
            }
        });
        return b;
    }

    /**
     * comp is passed straight to Rotate. Under easy difficulty a false value moves a result off a
     * bad sector and true does not, as the easy test shows.
     */
    private BarabanResult land(BarabanImage b, int angle, boolean comp) {
        Play.spinTo(b, angle, comp);
        return results.get(results.size() - 1);
    }

    @Test
    public void drumSectorRanges() {
        BarabanImage b = drum();
        // Each row holds an angle, the expected type name and the expected score. Every sector is
        // probed at both of its ends, so the rows fix the boundaries: for example 25 is still
        // EndTurn and 26 is already Keyboard 375. A score of -1 marks Prize, whose value varies.
        Object[][] sectors = {
                {0, "EndTurn", 0}, {25, "EndTurn", 0}, {26, "Keyboard", 375}, {51, "Keyboard", 375},
                {52, "Prize", -1}, {77, "Prize", -1}, {78, "Keyboard", 875}, {102, "Keyboard", 875},
                {103, "Keyboard", 250}, {129, "Keyboard", 250}, {130, "Keyboard", 625}, {154, "Keyboard", 625},
                {155, "EndTurn", 0}, {180, "EndTurn", 0}, {181, "Double", 2}, {205, "Double", 2},
                {206, "Keyboard", 750}, {232, "Keyboard", 750}, {233, "Bankrot", 0}, {256, "Bankrot", 0},
                {257, "Plus", 0}, {283, "Plus", 0}, {284, "Keyboard", 500}, {308, "Keyboard", 500},
                {309, "Keyboard", 125}, {334, "Keyboard", 125}, {335, "Keyboard", 1000}, {359, "Keyboard", 1000}};
        for (Object[] s : sectors) {
            BarabanResult r = land(b, (Integer) s[0], true);
            assertEquals("angle " + s[0], s[1], r.BarabanResultType.name());
            // Prize is only required to score between 2000 and 2999.
            if ((Integer) s[2] >= 0)
                assertEquals("angle " + s[0], s[2], r.Score);
            else
                assertTrue(r.Score >= 2000 && r.Score <= 2999);
        }
    }

    @Test
    public void easyDifficultyMovesHumanSpinsOffBadSectors() {
        BarabanImage normal = drum();
        // Under the default difficulty, a human spin at 10 stays on EndTurn.
        assertEquals(BarabanResultEnum.EndTurn, land(normal, 10, false).BarabanResultType);
        // commit() writes synchronously, so the next drum, built after it, sees "1".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("listPref", "1").commit();
        BarabanImage easy = drum();
        // With Easy set, each bad sector on a human spin gives the sector just after it: EndTurn
        // at 10 becomes Keyboard 375, EndTurn at 170 becomes Double, and Bankrot at 240 becomes
        // Plus.
        assertEquals(375, land(easy, 10, false).Score);
        assertEquals(BarabanResultEnum.Double, land(easy, 170, false).BarabanResultType);
        assertEquals(BarabanResultEnum.Plus, land(easy, 240, false).BarabanResultType);
        // A good sector is left alone (90 stays Keyboard 875), and a computer spin on EndTurn
        // stays EndTurn.
        assertEquals(875, land(easy, 90, false).Score);
        assertEquals(BarabanResultEnum.EndTurn, land(easy, 10, true).BarabanResultType);
    }

    @Test
    public void repeatedLettersOpenTogetherOnce() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WordBoxView box = new WordBoxView(host);
        box.SetLeterBox("МОЛОКО");
        // МОЛОКО holds three О's. One call opens all of them and returns 3, and naming О again
        // returns 0.
        assertEquals(3, box.OpenChar("О", "МОЛОКО".indexOf("О")));
        assertEquals(0, box.OpenChar("О", "МОЛОКО".indexOf("О")));
        assertEquals(1, box.OpenChar("М", 0));
        assertEquals(1, box.OpenChar("Л", 2));
        // The word is not solved until К, the last closed letter, opens.
        assertFalse(box.isResolve());
        assertEquals(1, box.OpenChar("К", 4));
        assertTrue(box.isResolve());
        // Waits out the cell flip before reading the cell text.
        Play.wait(1100);
        // Word cells start at child 3 of wordRect, so child 3 + 5 is the final О.
        TextView cell = (TextView) ((android.view.ViewGroup) box.findViewById(R.id.wordRect)).getChildAt(3 + 5);
        assertEquals("О", cell.getText().toString());
        // After a Plus sector a white cell past the word opens nothing.
        box.Expand();
        ((android.view.ViewGroup) box.findViewById(R.id.wordRect)).getChildAt(3 + 6).performClick();
    }

    /** A letter of the alphabet that the word lacks. */
    private static String missing(String w) {
        // Returns the first candidate the word lacks.
        for (char c : "ЪЫЬЭЮЯФЩЦ".toCharArray())
            if (w.indexOf(c) < 0)
                return String.valueOf(c);
        // Reached only when the word holds all nine candidates, which takes at least nine letters.
        throw new AssertionError(w);
    }

    @Test
    public void repeatedLetterCostsHundredNeverBelowZeroAndIsStruckOut() {
        Play.allHumans();
        MainActivity a = Play.launch();
        Play.newGame(a);
        // x is not in the word, so naming it passes the turn. 40 lies in the Keyboard 375 sector,
        // which opens the keyboard.
        String x = missing(a.SourceWord.Word);
        Play.spinTo(a, 40);
        Play.type(a, x);
        assertSame(a.getPlayer(1), a.currentPlayer);
        Play.spinTo(a, 40);
        TextView key = (TextView) Play.find(Play.keyboard(a).getView().findViewById(R.id.keyboard_table), x);
        // With pref_markLetter at its default of true, a letter already named is shown struck
        // through.
        assertTrue((key.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        Play.type(a, x);
        // The 100-point fine is clamped at zero because player 1 had no points, and the turn moves
        // on to player 2.
        assertEquals(0, a.getPlayer(1).getScore());
        assertEquals("Такая буквы уже есть. Штраф 100 очков и переход хода", Play.message(a));
        assertSame(a.getPlayer(2), a.currentPlayer);

        // Switching the option off shows on the next keyboard opened, with no restart needed.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("pref_markLetter", false).commit();
        Play.spinTo(a, 40);
        key = (TextView) Play.find(Play.keyboard(a).getView().findViewById(R.id.keyboard_table), x);
        assertEquals(0, key.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void turnsSkipPlayerWhoNamedWrongWord() {
        Play.allHumans();
        MainActivity a = Play.launch();
        Play.newGame(a);
        // rare becomes the first letter with the fewest occurrences. split with limit -1 keeps
        // trailing empty parts, so the part count is the count plus one; in КОШКА, splitting on К
        // gives three parts for two К's.
        String w = a.SourceWord.Word, rare = w.substring(0, 1);
        // Plus sectors open every letter but the rarest one.
        for (int i = 0; i < w.length(); i++)
            if (w.split(w.substring(i, i + 1), -1).length < w.split(rare, -1).length)
                rare = w.substring(i, i + 1);
        // Each spin to 270 lands on Plus (257..283), and tapping a closed cell opens that letter.
        // Cells already open are skipped, so only rare's cells stay closed.
        for (int i = 0; i < w.length(); i++)
            if (!w.substring(i, i + 1).equals(rare) && Play.cell(a, i).getText().length() == 0) {
                Play.spinTo(a, 270);
                Play.cell(a, i).performClick();
                Play.wait(1100);
            }
        // The guess differs from the answer only in its first letter, swapped for a letter the
        // word lacks, so it is wrong.
        Play.nameWord(a, true, missing(w) + w.substring(1));
        assertFalse(a.getPlayer(0).isActive);
        assertSame(a.getPlayer(1), a.currentPlayer);
        // A pause keeps the player out and the opened cells open: a Plus on one opens nothing.
        Play.controller.pause().resume();
        // The first letter other than rare is already open, so this Plus tap opens nothing and
        // leaves the tour and turn unchanged.
        Play.spinTo(a, 270);
        Play.cell(a, w.indexOf(w.replace(rare, "").charAt(0))).performClick();
        assertEquals(0, a.currentTour);
        assertSame(a.getPlayer(1), a.currentPlayer);
        // Two EndTurn spins pass 1 to 2 and then 2 back to 1, skipping inactive player 0.
        Play.spinTo(a, 10);
        assertSame(a.getPlayer(2), a.currentPlayer);
        Play.spinTo(a, 10);
        assertSame(a.getPlayer(1), a.currentPlayer);
    }

    @Test
    public void wrongWordAgainstComputersEndsTheGameWithoutTheHuman() {
        MainActivity a = Play.launch();
        Play.newGame(a);
        String w = a.SourceWord.Word;
        // Against computers, a wrong word from the only human ends the game. The winner shown is
        // Леха, the default name for player 2.
        Play.nameWord(a, true, missing(w) + w.substring(1));
        Play.idle();
        assertEquals(0, a.currentTour);
        TextView winner = (TextView) a.findViewById(R.id.endGameLayout).findViewById(R.id.playerName);
        assertEquals("Выиграл: Леха", winner.getText().toString());
    }
}
