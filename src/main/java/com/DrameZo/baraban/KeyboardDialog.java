/*
 * On-screen letter keyboard in a dialog that hands single letters, or in word mode a whole typed
 * word, to one listener. setEnterWord switches to word mode before the view is built. onCreateView
 * then shows the typed word and backspace, strikes through letters in enteredLetters and routes
 * every key tap to KeyPressed, while pressRandomButton picks a letter without a tap. Neither Back
 * nor a touch outside closes the dialog.
 */
package com.DrameZo.baraban;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Random;

public class KeyboardDialog extends DialogFragment {
    /**
     * Every path that reports a result calls this without a null check, so addListeners must come
     * first.
     */
    KeyboardDialogListener mListener;
    private TextView title;
    String letters = "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
    private String enteredWord;
    private boolean isEnterWord;
    private int numLetter;
    /**
     * Letters already played, one per string; matching keys are struck through when the view is
     * built, and pressRandomButton never offers them.
     */
    public HashSet<String> enteredLetters = new HashSet<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final Context context = getActivity();
        View view = inflater.inflate(R.layout.keyboard, container, false);
        title=(TextView)view.findViewById(R.id.keyboard_title);
        TextView backspace=(TextView)view.findViewById(R.id.backspace);
            if(isEnterWord)
            {
                enteredWord="";
                title.setVisibility(View.VISIBLE);
                backspace.setVisibility(View.VISIBLE);
            }
            else {
                title.setVisibility(View.GONE);
                backspace.setVisibility(View.GONE);
            }
        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
        // The strike-through marking can be switched off in the preferences; it defaults to on.
        boolean markLetter=sp.getBoolean("pref_markLetter", true);
        TableLayout table=(TableLayout)view.findViewById(R.id.keyboard_table);
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow tr = (TableRow)table.getChildAt(r);
            // Each row child is treated as a key whose text is both matched against enteredLetters
            // and sent on a tap.
            for (int t = 0; t < tr.getChildCount(); t++) {
                TextView tw = (TextView)tr.getChildAt(t);
                if(enteredLetters.contains(String.valueOf(tw.getText())) && markLetter)
                {
                    tw.setPaintFlags(tw.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                tw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyPressed(tw.getText().toString());
                    }
                });
            }
        }
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        // Consuming both Back events means Back never closes the keyboard; other keys pass on.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // change dialog position
        Window window = getDialog().getWindow();

        // Docks the dialog window at the bottom right and gives it the DialogAnimation enter and
        // exit animations.
        window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    public void addListeners(KeyboardDialogListener listener) {
        mListener = listener;
    }

    public void removeListeners() {
        mListener = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflection clears the support Fragment's private child fragment manager after
            // detaching; if that field is absent or cannot be written, detaching fails with a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }
    /**
     * With no entered letters, any of the 32 letters in letters may come out. Otherwise the
     * entered letters form a character class: for example {"А","О"} gives "[АО]", replaceAll
     * strips both, and the pick comes from the 30 left.
     */
    public void pressRandomButton()
    {
        if(!enteredLetters.isEmpty()) {
            StringBuilder regex = new StringBuilder("[");
            for (String bukva : enteredLetters) {
                regex.append(bukva);
            }
            regex.append("]");
            String temp=letters.replaceAll(regex.toString(), "");
            Random rand = new Random();
            int x = rand.nextInt(temp.length());
            mListener.onDialogSelectChar(String.valueOf(temp.charAt(x)));
        }
        else
        {
            Random rand = new Random();
            int x = rand.nextInt(letters.length());
            mListener.onDialogSelectChar(String.valueOf(letters.charAt(x)));
        }

    }
    /**
     * Outside word mode a key's text goes straight to the listener. In word mode "<-" drops the
     * last letter and does nothing on an empty word. Any other key is appended and shown, and when
     * the length reaches numLetter (say the 5th key for 5), word mode ends and the whole word is
     * reported.
     */
    private void KeyPressed(String ch)
    {
        if(isEnterWord) {
            if(ch.equalsIgnoreCase("<-"))
            {
                if (enteredWord.length()>0)
                {
                    enteredWord=enteredWord.substring(0, enteredWord.length()-1);
                    title.setText(enteredWord);
                }
            }
            else {
                enteredWord = enteredWord + ch;
                title.setText(enteredWord);
                if (enteredWord.length() == numLetter) {
                    isEnterWord = false;
                    mListener.onDialogSelectChar(enteredWord);
                }
            }

        }
        else {
            mListener.onDialogSelectChar(ch);
        }
    }
    /**
     * Must precede view creation, since onCreateView is where the word is reset and the title and
     * backspace are shown.
     */
    public void setEnterWord(int num)
    {
        isEnterWord=true;
        numLetter=num;
    }
    /* interface used to communicate with the parent */
    public interface KeyboardDialogListener {
        public void onDialogSelectChar(String selected);
    }

}
