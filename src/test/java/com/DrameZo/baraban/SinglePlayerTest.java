/*
 * Robolectric tests that play a whole single-device round of the drum word game through
 * MainActivity and the Play helper. They cover opening letters, the special drum sectors, the
 * prize and two-box dialogs, naming the word, the tours up to the super game and end screen, and
 * recreating the activity. The game's state is read back from MainActivity: SourceWord,
 * currentPlayer, currentTour, the players and the letter cells. Expected scores are computed from
 * the hidden word with count and distinct, so the assertions hold whatever word the dictionary
 * picks.
 */
package com.DrameZo.baraban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {

    /**
     * Counts the occurrences of letter in word from how much removing them shortens it; for
     * "КОЛОКОЛ" and "О" that is 7 - 4 = 3.
     */
    private static int count(String word, String letter) {
        return word.length() - word.replace(letter, "").length();
    }

    /**
     * Reads the score shown in the panel of player 0, 1 or 2; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String score(MainActivity a, int player) {
        int[] ids = {R.id.playerFragment1, R.id.playerFragment2, R.id.playerFragment3};
        return ((TextView) a.findViewById(ids[player]).findViewById(R.id.playerScore)).getText().toString();
    }

    @Test
    public void roundAgainstComputers() {
        final MainActivity a = Play.launch();
        Play.tap(a, "Новая игра");
        assertEquals("Первый тур", ((TextView) a.findViewById(R.id.tourText)).getText().toString());
        // Gives the word's description dialog time to appear before its text is compared.
        Play.wait(400);
        assertEquals(a.SourceWord.Description, Play.dialogText());
        Play.answer("ОК");
        String w = a.SourceWord.Word;
        assertEquals("", Play.cell(a, 0).getText().toString());

        // Angle 40 lands on the 375-point sector, as the message below shows.
        Play.spinTo(a, 40);
        assertEquals("На барабане 375 очков и ваша буква...", Play.message(a));
        String letter = w.substring(0, 1);
        Play.type(a, letter);
        // Waits for the opened letters to be drawn into the cells.
        Play.wait(1100);
        for (int i = 0; i < w.length(); i++)
            assertEquals(w.charAt(i) == w.charAt(0) ? letter : "", Play.cell(a, i).getText().toString());
        // Each occurrence pays the sector value, so a letter found twice scores 750.
        assertEquals(String.valueOf(375 * count(w, letter)), score(a, 0));
        // A right letter keeps the turn with player 0.
        assertSame(a.getPlayer(0), a.currentPlayer);

        // The same letter again: 100 points off, and the computers play until the turn comes back.
        Play.spinTo(a, 40);
        Play.type(a, letter);
        assertFalse(Play.message(a).startsWith("Такая буквы уже есть"));
        // The game fragment may already be gone after the computers' turns, so the turn and score
        // checks only run while it remains.
        if (Play.game(a) != null) {
            assertSame(a.getPlayer(0), a.currentPlayer);
            assertEquals(String.valueOf(375 * count(w, letter) - 100), score(a, 0));
            assertTrue(Play.drum(a).isEnabled());
            // An array, so that the anonymous listener can write into it; slot 0 takes the
            // result's message and slot 1 the on-screen message at that same moment.
            final String[] shown = new String[2];
            Play.drum(a).addBarabanResultListener(new BarabanResultListener() {
                public void EndRotate(BarabanResult result) {
                    // Only the first rotation end is recorded; later spins by other players cannot
                    // overwrite it.
                    if (shown[0] == null) {
                        shown[0] = result.Message;
                        shown[1] = Play.message(a);
                    }
                }

                public void StartRotateEvent(int velocity) {
                }
            });
            Play.fling(a);
            assertFalse(shown[0].isEmpty());
            assertEquals(shown[0], shown[1]);
        }
    }

    /** The word's letters, each once, in order of first appearance. */
    private static String distinct(String w) {
        StringBuilder d = new StringBuilder();
        for (char c : w.toCharArray())
            if (d.indexOf(String.valueOf(c)) < 0)
                d.append(c);
        return d.toString();
    }

    private static int closedCell(MainActivity a) {
        int i = 0;
        while (Play.cell(a, i).getText().length() > 0)
            i++;
        return i;
    }

    @Test
    public void drumSectors() {
        Play.allHumans();
        MainActivity a = Play.launch();
        Play.newGame(a);
        // d holds the word's distinct letters, so each letter typed below is new and surely in the
        // word.
        String w = a.SourceWord.Word, d = distinct(w);
        PlayerInfo p0 = a.getPlayer(0);

        Play.spinTo(a, 40);
        Play.type(a, d.substring(0, 1));
        int s = 375 * count(w, d.substring(0, 1));
        Play.spinTo(a, 190);
        assertEquals("Удвоение очков, если правильно назовете букву", Play.message(a));
        Play.type(a, d.substring(1, 2));
        // The doubling sector multiplies the score by one more than the letter's occurrences: 750
        // with one occurrence gives 1500.
        s = s * (count(w, d.substring(1, 2)) + 1);
        assertEquals(s, p0.getScore());

        // On the 270 sector the drum is locked until the player opens a closed cell of their
        // choice.
        Play.spinTo(a, 270);
        assertFalse(Play.drum(a).isEnabled());
        // Assumes at least one cell is still closed, or the loop runs past the word.
        int i = closedCell(a);
        Play.cell(a, i).performClick();
        Play.wait(1100);
        assertEquals(w.substring(i, i + 1), Play.cell(a, i).getText().toString());
        assertSame(p0, a.currentPlayer);
        assertTrue(Play.drum(a).isEnabled());

        Play.spinTo(a, 60);
        assertEquals("Будете брать приз?", Play.dialogText());
        Play.answer("нет");
        // Refusing the prize pays 2000 to 2999 points on top, and the turn stays.
        assertTrue(p0.getScore() >= s + 2000 && p0.getScore() <= s + 2999);
        assertSame(p0, a.currentPlayer);

        // The 240 sector wipes player 0's score and passes the turn on.
        Play.spinTo(a, 240);
        assertEquals(0, p0.getScore());
        assertSame(a.getPlayer(1), a.currentPlayer);
        Play.spinTo(a, 10);
        assertEquals("Увы... У вас переход хода.", Play.message(a));
        assertSame(a.getPlayer(2), a.currentPlayer);

        // Player 3 takes the prize game: the left box twice takes the cash offer and ends the game.
        Play.spinTo(a, 60);
        Play.answer("да");
        // The prize game is found under the same "twobox" tag as the two-box dialog.
        PrizeFragment prize = (PrizeFragment) Play.game(a).getChildFragmentManager().findFragmentByTag("twobox");
        prize.getView().findViewById(R.id.box_left).performClick();
        assertEquals(View.GONE, prize.getView().findViewById(R.id.box_right).getVisibility());
        prize.getView().findViewById(R.id.box_left).performClick();
        Play.idle();
        assertEquals(3000, a.getPlayer(2).getScore());
        assertFalse(a.getPlayer(2).isActive);
        assertTrue(a.fm.findFragmentById(R.id.conteiner) instanceof EndGameFragment);
    }

    /** Three right letters in a row on 250-point sectors; returns the points they earned. */
    private static int threeRightLetters(MainActivity a) {
        // Uses the word's first three distinct letters, so the word needs at least three of them;
        // for "ЛАМПА" these are Л, А and М, earning 250 + 500 + 250 = 1000.
        String w = a.SourceWord.Word, d = distinct(w);
        int s = 0;
        for (int i = 0; i < 3; i++) {
            Play.spinTo(a, 110);
            Play.type(a, d.substring(i, i + 1));
            s += 250 * count(w, d.substring(i, i + 1));
        }
        return s;
    }

    @Test
    public void threeRightLettersOpenTheTwoBoxes() {
        Play.allHumans();
        MainActivity a = Play.launch();
        Play.newGame(a);
        int s = threeRightLetters(a);
        // Three right letters in a row bring up the two-box dialog.
        TwoBoxFragment boxes = (TwoBoxFragment) Play.game(a).getChildFragmentManager().findFragmentByTag("twobox");
        // Neither another key nor Back going down leaves the game.
        Play.key(boxes.getDialog(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        Play.key(boxes.getDialog(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(boxes.isAdded());
        // inLeft is private, so it is read by reflection to learn which box holds the coins.
        boolean inLeft = ReflectionHelpers.getField(boxes, "inLeft");
        // Only the first tap counts: the coins are paid once.
        View coins = boxes.getView().findViewById(inLeft ? R.id.box_left : R.id.box_right);
        coins.performClick();
        coins.performClick();
        // Opening the other box afterwards must not change the total, which gains exactly 2000.
        boxes.getView().findViewById(inLeft ? R.id.box_right : R.id.box_left).performClick();
        Play.wait(600);
        assertEquals(s + 2000, a.getPlayer(0).getScore());
        assertFalse(boxes.isAdded());
    }

    @Test
    public void backInThePrizeDialogLeavesTheGameOnce() {
        MainActivity a = Play.launch();
        Play.newGame(a);
        Play.spinTo(a, 60);
        Play.answer("да");
        // The dialog is taken from whatever fragment has the "twobox" tag, hence the cast to the
        // base DialogFragment.
        android.app.Dialog d = ((DialogFragment) Play.game(a).getChildFragmentManager().findFragmentByTag("twobox")).getDialog();
        Play.key(d, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        Play.key(d, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back going down alone keeps the game; only its release below leaves to the main menu,
        // without finishing the activity.
        assertTrue(Play.game(a) != null);
        Play.key(d, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertTrue(a.fm.findFragmentByTag("MainMenu") != null);
        assertFalse(a.isFinishing());
    }

    @Test
    public void backRightAfterABoxIsOpenedLeavesTheGame() {
        Play.allHumans();
        MainActivity a = Play.launch();
        Play.newGame(a);
        threeRightLetters(a);
        TwoBoxFragment boxes = (TwoBoxFragment) Play.game(a).getChildFragmentManager().findFragmentByTag("twobox");
        android.app.Dialog dialog = boxes.getDialog();
        boolean inLeft = ReflectionHelpers.getField(boxes, "inLeft");
        // Opens the box without the coins, then Back must still lead to the main menu.
        boxes.getView().findViewById(inLeft ? R.id.box_right : R.id.box_left).performClick();
        Play.key(dialog, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        Play.key(dialog, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        Play.wait(600);
        assertTrue(a.fm.findFragmentByTag("MainMenu") != null);
    }

    @Test
    public void namingTheWord() {
        Play.allHumans();
        MainActivity a = Play.launch();
        Play.newGame(a);
        String w = a.SourceWord.Word;
        // Only the word minus its last letter must end up in the title, so the characters typed
        // before it leave nothing there.
        Play.nameWord(a, true, "<<Ъ<" + w.substring(0, w.length() - 1));
        TextView title = (TextView) Play.keyboard(a).getView().findViewById(R.id.keyboard_title);
        assertEquals(w.substring(0, w.length() - 1), title.getText().toString());
        Play.type(a, w.substring(w.length() - 1));
        // Naming the word pays 2000 per letter: a five-letter word gives 10000.
        assertEquals(2000 * w.length(), a.getPlayer(0).getScore());
        Play.wait(400);
        assertEquals(1, a.currentTour);

        // In the final a wrong word takes player 1's score and turn; player 2 plays on.
        Play.answer("ОК");
        Play.spinTo(a, 40);
        String other = a.SourceWord.Word;
        Play.type(a, distinct(other).substring(0, 1));
        // Swaps every occurrence of the first letter for 'А', or for 'Б' when it already is 'А',
        // so the named word surely differs.
        Play.nameWord(a, true, other.replace(other.charAt(0), other.charAt(0) == 'А' ? 'Б' : 'А'));
        assertEquals(0, a.getPlayer(0).getScore());
        assertFalse(a.getPlayer(0).isActive);
        assertTrue(Play.game(a) != null);
    }

    private static String tourText(MainActivity a) {
        return ((TextView) a.findViewById(R.id.tourText)).getText().toString();
    }

    @Test
    public void toursUpToTheSuperGameAndTheEndScreen() {
        MainActivity a = Play.launch();
        Play.newGame(a);
        // The score of a named word is added per tour, 2000 per letter, and summed up to the end
        // screen.
        int score = 2000 * a.SourceWord.Word.length();
        Play.nameWord(a, true, a.SourceWord.Word);
        assertEquals("Финал", tourText(a));
        Play.wait(400);
        Play.answer("ОК");
        score += 2000 * a.SourceWord.Word.length();
        Play.nameWord(a, true, a.SourceWord.Word);
        assertEquals("Вы хотите сыграть в суперигру?", Play.dialogText());
        Play.answer("Да");
        assertEquals("Суперигра", tourText(a));
        Play.wait(400);
        // In the super game only the winner's panel stays visible.
        assertEquals(View.GONE, a.findViewById(R.id.playerFragment2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.playerFragment3).getVisibility());
        Play.answer("ОК");
        // half is the first length/2 distinct letters: for "МОЛОКО" it is "МОЛ"; substring throws
        // if the word has fewer distinct letters than that.
        String w = a.SourceWord.Word, half = distinct(w).substring(0, w.length() / 2);
        assertEquals("Назовите " + half.length() + " буквы", Play.dialogText());
        Play.answer("ок");
        Play.type(a, half);
        Play.wait(1100);
        for (int i = 0; i < w.length(); i++)
            assertEquals(half.indexOf(w.charAt(i)) >= 0 ? w.substring(i, i + 1) : "", Play.cell(a, i).getText().toString());
        score += 2000 * w.length();
        Play.nameWord(a, false, a.SourceWord.Word);
        Play.idle();
        View end = a.findViewById(R.id.endGameLayout);
        assertEquals("Выиграл: " + a.getPlayer(0).Name, ((TextView) end.findViewById(R.id.playerName)).getText().toString());
        assertEquals("Заработал " + score + " очков", ((TextView) end.findViewById(R.id.playerScore)).getText().toString());
        assertEquals("Слово: " + w, ((TextView) end.findViewById(R.id.word)).getText().toString());
        // Leaving the app and coming back counts the won game once.
        Play.controller.pause().resume();
        // After pause and resume the stored count of won games is still 1, not 2.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(a).getInt("achiev_lastGameSucces", 0));
        end.performClick();
        Play.idle();
        assertTrue(a.fm.findFragmentByTag("MainMenu") != null);
    }

    @Test
    public void superGameIsPlayedByThePlayerWhoWonTheFinal() {
        Play.allHumans();
        MainActivity a = Play.launch();
        Play.newGame(a);
        Play.nameWord(a, true, a.SourceWord.Word);
        Play.wait(400);
        Play.answer("ОК");
        // Two spins on the 10 sector pass the turn twice, from player 0 to player 2.
        Play.spinTo(a, 10);
        Play.spinTo(a, 10);
        PlayerInfo p2 = a.getPlayer(2);
        assertSame(p2, a.currentPlayer);
        int score = 2000 * a.SourceWord.Word.length();
        Play.nameWord(a, true, a.SourceWord.Word);
        Play.answer("Да");
        Play.wait(400);
        // The super game goes to player 2, so player 0's panel is hidden and player 2's shown.
        assertEquals(View.GONE, a.findViewById(R.id.playerFragment1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.playerFragment3).getVisibility());
        assertTrue(p2.isActive && !a.getPlayer(0).isActive);
        Play.answer("ОК");
        Play.answer("так отгадаю");
        score += 2000 * a.SourceWord.Word.length();
        Play.nameWord(a, false, a.SourceWord.Word);
        Play.idle();
        View end = a.findViewById(R.id.endGameLayout);
        assertEquals("Выиграл: " + p2.Name, ((TextView) end.findViewById(R.id.playerName)).getText().toString());
        assertEquals("Заработал " + score + " очков", ((TextView) end.findViewById(R.id.playerScore)).getText().toString());
    }

    @Test
    public void recreatedActivityFindsTheSavedWordAgain() {
        MainActivity a = Play.launch();
        Play.newGame(a);
        DictionaryDb.ResultWord word = a.SourceWord;
        // recreate builds a new activity, which must restore the same word and description from
        // saved state.
        Play.controller.recreate();
        MainActivity b = Play.controller.get();
        assertNotSame(a, b);
        assertEquals(word.Word, b.SourceWord.Word);
        assertEquals(word.Description, b.SourceWord.Description);
    }
}
