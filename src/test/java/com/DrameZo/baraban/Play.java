package com.DrameZo.baraban;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as a person would: started from the launcher, taps on views, time passing. */
class Play {
    static ActivityController<MainActivity> controller;

    static MainActivity launch() {
        // Robolectric empties the looper between tests; cell flips left over from the last test
        // would keep nineoldandroids from scheduling frames again.
        ValueAnimator.clearAllAnimations();
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.DrameZo.baraban");
        controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        idle();
        return controller.get();
    }

    /** Players 2 and 3 are humans on this device, so no computer spins in between. */
    static void allHumans() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_player2human", true).putBoolean("pref_player3human", true).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The view below root that shows exactly this text. */
    static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            if (((TextView) v).getText().toString().equals(text))
                return v;
        throw new AssertionError("no view shows " + text);
    }

    static View find(MainActivity a, String text) {
        return find(a.findViewById(R.id.conteiner), text);
    }

    static void tap(MainActivity a, String text) {
        find(a, text).performClick();
        idle();
    }

    /** Taps the button of that text on the newest showing dialog that has one. */
    static void answer(String button) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!(shown.get(i) instanceof AlertDialog) || !shown.get(i).isShowing())
                continue;
            AlertDialog d = (AlertDialog) shown.get(i);
            for (int which = -3; which <= -1; which++)
                if (d.getButton(which) != null && button.contentEquals(d.getButton(which).getText())) {
                    d.getButton(which).performClick();
                    idle();
                    return;
                }
        }
        throw new AssertionError("no button " + button);
    }

    /** A key event of that action and code sent to the dialog, as the window would send it. */
    static void key(Dialog d, int action, int code) {
        d.dispatchKeyEvent(new KeyEvent(action, code));
        idle();
    }

    static String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static GameFragment game(MainActivity a) {
        return (GameFragment) a.fm.findFragmentByTag("Game");
    }

    /** New game from the main menu, up to the open game screen with the riddle read. */
    static GameFragment newGame(MainActivity a) {
        tap(a, "Новая игра");
        wait(400);
        answer("ОК");
        return game(a);
    }

    static BarabanImage drum(MainActivity a) {
        return (BarabanImage) a.findViewById(R.id.imageBaraban);
    }

    static void fling(MainActivity a) {
        View b = drum(a);
        long t = SystemClock.uptimeMillis();
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 150, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 250, 0));
        wait(5100);
    }

    /** Turns the drum through its own Rotate so that it stops at this angle (0..359). */
    static void spinTo(MainActivity a, int angle) {
        spinTo(drum(a), angle, true);
    }

    static void spinTo(BarabanImage b, int angle, boolean comp) {
        int from = ReflectionHelpers.getField(b, "fromRotate");
        int by = ((angle - from) % 360 + 360) % 360 + 360;
        b.Rotate(by, false, comp);
        wait(Math.min(by * 10, 5000) + 100);
    }

    static KeyboardDialog keyboard(MainActivity a) {
        return (KeyboardDialog) game(a).getChildFragmentManager().findFragmentByTag("keyboard");
    }

    /** Presses the keyboard's keys; '<' stands for the backspace key "<-". */
    static void type(MainActivity a, String keys) {
        for (char c : keys.toCharArray())
            find(keyboard(a).getView().findViewById(R.id.keyboard_table), c == '<' ? "<-" : String.valueOf(c)).performClick();
        idle();
    }

    /** A tap on the word box names the word: confirmed where asked, then these keys typed. */
    static void nameWord(MainActivity a, boolean confirm, String keys) {
        cell(a, 0).performClick();
        idle();
        if (confirm) {
            if (!dialogText().equals("Вы точно хотите назвать слово?"))
                throw new AssertionError(dialogText());
            answer("Да");
        }
        type(a, keys);
    }

    /** Text of word box cell i: the letter once it is open, empty while closed. */
    static TextView cell(MainActivity a, int i) {
        return (TextView) ((ViewGroup) a.findViewById(R.id.wordRect)).getChildAt(3 + i);
    }

    static String message(MainActivity a) {
        return ((TextView) a.findViewById(R.id.messageBox)).getText().toString();
    }
}
