/*
 * Supplies the main menu screen by inflating its layout into the activity's container; the
 * fragment keeps no state of its own.
 */
package com.DrameZo.baraban;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Main menu. Its buttons call MainActivity's click handlers through android:onClick.
 */
public class MainMenuFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot stays false because the fragment manager adds the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_main_menu, container, false);
    }
}
