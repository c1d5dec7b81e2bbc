package com.DrameZo.baraban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertTrue(w.Word.matches("[А-Я]{4,7}"));
        assertTrue(w.Description.length() > 0);
        assertEquals(w.Description, app.getResultWord(w.Word).Description);
    }

    @Test
    public void humanSecondPlayerSetInSettingsPlaysNextGame() {
        MainActivity a = Play.launch();
        Play.tap(a, "Настройки");
        View settings = a.findViewById(R.id.conteiner);
        ((CheckBox) settings.findViewById(R.id.player2human)).performClick();
        ((EditText) settings.findViewById(R.id.player2name)).setText("Маша");
        a.onBackPressed();
        Play.idle();
        Play.tap(a, "Новая игра");
        Play.idle();
        assertEquals("Маша", a.getPlayer(1).Name);
        assertTrue(!a.getPlayer(1).Comp);
    }
}
