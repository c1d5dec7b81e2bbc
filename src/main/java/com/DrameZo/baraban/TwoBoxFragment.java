/*
 * Two-box pick dialog that hides 2000 coins in the left or right box at random when its view is
 * built. A pick opens one box, either from the first tap or from SelectRandom 500 ms after resume
 * when isEnemy is set. Finding the coins reports 2000 to the listener set through onAttach, while
 * the empty box reports nothing. The dialog dismisses itself half a second after the pick.
 */
package com.DrameZo.baraban;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Random;

public class TwoBoxFragment extends DialogFragment {
    /**
     * True when the coins are in the left box; drawn once per view creation.
     */
    private boolean inLeft;
    /**
     * Set by the first pick so that any later tap or random pick is ignored.
     */
    private boolean opened;
    private TwoBoxListener mListener;
    /**
     * When true, the pick is made automatically instead of waiting for a tap.
     */
    public boolean isEnemy=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final FragmentActivity context = getActivity();
        View view = inflater.inflate(R.layout.two_box, container, false);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back acts once, when it is released; both its events are consumed and other keys
                // pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                    context.onBackPressed();
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        ImageView iw=(ImageView) view.findViewById(R.id.box_left);
        iw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftClick(v);
            }
        });
        ImageView iw1=(ImageView) view.findViewById(R.id.box_right);
        iw1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClick(v);
            }
        });
        Random r=new Random();
        inLeft=r.nextBoolean();
        return view;
    }
    private void leftClick(View v)
    {
        // Only the first pick counts; later taps wait for the dialog to close.
        if (opened) return;
        opened = true;
        ImageView iw=(ImageView)v;
        // Coins show the filled box and report 2000; otherwise only the empty picture shows.
        if(inLeft)
        {
            iw.setImageResource(R.drawable.box_left_coins);
            mListener.onSelectBox(2000);
        }
        else
            iw.setImageResource(R.drawable.box_left_empty);
        // The 500 ms delay keeps the opened box visible before the dialog closes, unless the game
        // screen has been left in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) dismiss();
            }
        }, 500);

    }
    private void rightClick(View v)
    {
        if (opened) return;
        opened = true;
        ImageView iw=(ImageView)v;
        // Here the coins are on the other side, so only the empty right box shows and nothing is
        // reported.
        if(inLeft)
        {
                iw.setImageResource(R.drawable.box_right_empty);
        }

        else
        {
            mListener.onSelectBox(2000);
            iw.setImageResource(R.drawable.box_right_coins);
        }
        // Same 500 ms delayed close as a left pick.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) dismiss();
            }
        }, 500);
    }
    /**
     * Chooses either side with equal odds and goes through the same click handler, so the opened
     * guard and result reporting work as for a tap. It does nothing while there is no view.
     */
    public void SelectRandom()
    {
        View view = getView();
        if (view != null) {
            Random r = new Random();
            if(r.nextBoolean()) {
                leftClick(getView().findViewById(R.id.box_left));
            }
            else
            {
                rightClick(getView().findViewById(R.id.box_right));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isEnemy) {
            // If the dialog resumes again after a pick, the opened flag makes this repeat pick do
            // nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SelectRandom();
                }
            }, 500);
        }
    }

    /* assign the listener implemented from the dialog when the dialog is
     * created */
    public void onAttach(Fragment fragment) {
        // Must be called before a pick can find the coins, since that path calls the listener
        // unguarded. A fragment that is not a TwoBoxListener causes a ClassCastException.
        try {
            mListener = (TwoBoxListener)fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString()
                    + " must implement KeyboardDialogListener");
        }
    }

    /* interface used to communicate with the parent */
    public interface TwoBoxListener{
        public void onSelectBox(int coins);
    }

}
