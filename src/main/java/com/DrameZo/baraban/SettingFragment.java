/*
 * Binds each settings widget to a key in the app's default SharedPreferences. onCreateView first
 * loads the stored value into each widget, falling back to a per-key default, and only then
 * attaches a listener that writes every later change back with apply(). The game and the tests
 * read these same keys, so a widget and its stored value stay in step without any save step.
 */
package com.DrameZo.baraban;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

/**
 * Settings read by the game: difficulty ("listPref"), human players 2 and 3 with their names and
 * striking out named letters. Each change is saved at once.
 */
public class SettingFragment extends Fragment {
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting, container, false);
        // Set before any binding, since the listeners and both bind helpers read this field.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        RadioGroup difficulty = (RadioGroup) v.findViewById(R.id.difficulty);
        // Only the stored string "1" selects Easy; a missing key falls back to "2", and any other
        // value also shows Normal.
        difficulty.check(sharedPref.getString("listPref", "2").equals("1") ? R.id.difficultyEasy : R.id.difficultyNormal);
        // The listener is attached after check(), so restoring the saved choice writes nothing
        // back.
        difficulty.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Easy is stored as "1" and every other button as "2", the same two values that
                // line up with the restore above.
                sharedPref.edit().putString("listPref", checkedId == R.id.difficultyEasy ? "1" : "2").apply();
            }
        });
        bindCheckBox((CheckBox) v.findViewById(R.id.player2human), "pref_player2human", false);
        bindCheckBox((CheckBox) v.findViewById(R.id.player3human), "pref_player3human", false);
        // Unlike the two player flags, striking out letters is on when the key has never been
        // written.
        bindCheckBox((CheckBox) v.findViewById(R.id.markLetter), "pref_markLetter", true);
        bindName((EditText) v.findViewById(R.id.player2name), "pref_player2name", "Леха");
        bindName((EditText) v.findViewById(R.id.player3name), "pref_player3name", "Вася");
        return v;
    }

    /**
     * Restores the flag first, using defValue when the key is absent, then listens; because of
     * that order the restore itself is not saved.
     */
    private void bindCheckBox(CheckBox box, final String key, boolean defValue) {
        box.setChecked(sharedPref.getBoolean(key, defValue));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPref.edit().putBoolean(key, isChecked).apply();
            }
        });
    }

    /**
     * Uses the same restore-then-listen order, so the default name is shown but not stored until
     * the user edits the field.
     */
    private void bindName(EditText name, final String key, String defValue) {
        name.setText(sharedPref.getString(key, defValue));
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves on every edit. A field emptied by the user stores "", and since the key
                // now exists, getString returns "" rather than the default name.
                sharedPref.edit().putString(key, s.toString()).apply();
            }
        });
    }
}
