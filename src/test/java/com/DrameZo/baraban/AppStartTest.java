/*
 * Robolectric tests that start MainActivity from the launcher intent and check how the menu, the
 * application's dictionary and the settings screen connect. Play drives the interface, and each
 * test launches its own activity.
 */
package com.DrameZo.baraban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainMenuWithSixButtons() {
        MainActivity a = Play.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof BarabanApplication);
        for (String label : new String[]{"Новая игра", "Настройки", "Рекорды", "Достижения",
                "Быстрая игра", "Игра с друзьями"})
            assertTrue(Play.find(a, label) instanceof Button);
    }

    @Test
    public void dictionaryGivesWordAndDescriptionThroughApplication() {
        BarabanApplication app = (BarabanApplication) RuntimeEnvironment.getApplication();
        DictionaryDb.ResultWord w = app.getSourceWord();
        // The pattern allows four to seven letters from the uppercase А–Я range, which leaves out
        // Ё.
        assertTrue(w.Word.matches("[А-Я]{4,7}"));
        assertTrue(w.Description.length() > 0);
        // Looking the word up again must give back the same description, so the lookup goes by the
        // word alone.
        assertEquals(w.Description, app.getResultWord(w.Word).Description);
    }

    @Test
    public void humanSecondPlayerSetInSettingsPlaysNextGame() {
        MainActivity a = Play.launch();
        Play.tap(a, "Настройки");
        View settings = a.findViewById(R.id.conteiner);
        ((CheckBox) settings.findViewById(R.id.player2human)).performClick();
        ((EditText) settings.findViewById(R.id.player2name)).setText("Маша");
        // Back leaves settings, and idle runs the pending fragment change before the new game
        // reads the saved preferences.
        a.onBackPressed();
        Play.idle();
        Play.newGame(a);
        assertEquals("Маша", a.getPlayer(1).Name);
        // Angle 10 falls in the 0..25 EndTurn sector, so the turn passes to player 1. As a human
        // now, player 1 gets an enabled drum that is not spinning.
        Play.spinTo(a, 10);
        assertSame(a.getPlayer(1), a.currentPlayer);
        assertTrue(Play.drum(a).isEnabled());
        assertFalse(Play.drum(a)._isRotated);
    }

    @Test
    public void settingsMenuItemOpensSettings() {
        MainActivity a = Play.launch();
        // Calls the options handler directly with an item that carries only the settings id; idle
        // lets the fragment swap finish.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Play.idle();
        assertTrue(a.fm.findFragmentById(R.id.conteiner) instanceof SettingFragment);
    }
}
