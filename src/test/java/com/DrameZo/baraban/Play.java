package com.DrameZo.baraban;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Drives the app as a person would: started from the launcher, taps on views, time passing. */
class Play {
    static MainActivity launch() {
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.DrameZo.baraban");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view in the activity's screen that shows this text. */
    static View find(MainActivity a, String text) {
        ArrayList<View> found = new ArrayList<View>();
        a.findViewById(R.id.conteiner).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    static void tap(MainActivity a, String text) {
        find(a, text).performClick();
        idle();
    }
}
