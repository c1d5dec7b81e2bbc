/*
 * Row of letter cells for the hidden word that turns cells over as letters are guessed.
 * SetLeterBox stores the word and its closed positions and whitens the cells past its end.
 * OpenChar then flips every remaining occurrence of a letter and counts opened cells, so isResolve
 * can tell when the word is complete. Tapping a cell while expanded collapses the box and opens
 * that position; otherwise the tap sends 100 to the listener.
 */
package com.DrameZo.baraban;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Random;

public class WordBoxView extends FrameLayout{

    private OnFragmentInteractionListener mListener;
    /**
     * Word positions still closed; an index leaves this list once its cell is flipped.
     */
    private ArrayList<Integer> aviablePos;
    /**
     * Expanded mode makes cell taps open letters directly; only Expand and a letter-opening tap
     * change it.
     */
    private boolean _isExpand;
    private String word;
    private int openedLetter;
    /**
     * Letter i of the word sits in row child offset + i, so with 10 children, words of up to 7
     * letters fit and children 0 to 2 never hold letters.
     */
    private int offset=3;

    public WordBoxView(Context context) {
        super(context);
        init();
    }

    public WordBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WordBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init()
    {
        openedLetter=0;
        inflate(getContext(), R.layout.fragment_word_box, this);
        // In the layout editor the cells are shown without colors or tap handling.
        if (!isInEditMode()) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.wordRect);
            for(int i= offset; i<10; i++)
            {
                final int finalI = i;
                TextView tw = (TextView)ll.getChildAt(i);
                // Cell backgrounds must be GradientDrawable shapes for this recoloring to work.
                GradientDrawable twBackground = (GradientDrawable)tw.getBackground();
                twBackground.setColor(getResources().getColor(R.color.leterbox_color));
                tw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(_isExpand) {
                            // A white cell past the word opens nothing; the box stays expanded.
                            if (finalI - offset >= word.length()) return;
                            ExpandColapse();
                            OpenChar(finalI - offset);
                        }
                        else
                            mListener.onFragmentInteraction(100);
                    }
                });
            }
        }
    }

    public void onAttach(Fragment fragment) {
        try {
            mListener = (OnFragmentInteractionListener)fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    public void onDeatach()
    {
        mListener=null;
    }
    /**
     * Must be called before any tap or OpenChar, since word and the closed positions are set only
     * here. Cells from offset + length up to the last are painted white: a 5-letter word whitens
     * children 8 and 9.
     */
    public void SetLeterBox(String word)
    {
        this.word=word;
        int length=word.length();
        aviablePos=new ArrayList<Integer>(word.length());
        int i;
        for (i=0;i!=length;i++)
            aviablePos.add(i);

        LinearLayout ll = (LinearLayout) findViewById(R.id.wordRect);
        for(i=length+ offset; i<10; i++)
        {
            TextView tw = (TextView)ll.getChildAt(i);
            GradientDrawable twBackground = (GradientDrawable)tw.getBackground();
            twBackground.setColor(getResources().getColor(R.color.my_white));
        }

    }
    /**
     * Only sets the flag; nothing is redrawn.
     */
    public void Expand()
    {
        if(!_isExpand) {
            ExpandColapse();
        }
    }
    private void ExpandColapse()
    {
        _isExpand=!_isExpand;
    }
    /**
     * Needs at least one closed position, because nextInt requires a positive bound.
     */
    public void selectRandomPosition()
    {
        Random rand = new Random();
        int x = rand.nextInt(aviablePos.size());
        OpenChar(aviablePos.get(x));
    }
    /**
     * Opens from the letter's first occurrence, not from index, and reports index afterwards when
     * a listener is set. For "LEVEL" and index 4, the letter "L" is found at 0, so positions 0 and
     * 4 flip.
     */
    public void OpenChar(int index) {
        String ch = word.substring(index, index+1);
        OpenChar(ch, word.indexOf(ch));
        if(mListener!=null)
            mListener.onFragmentInteraction(index);
    }
    /**
     * Flips the cell at index if it is still closed, then recurses to the next occurrence after
     * it. The chain stops at a negative or already opened index, so the return counts the
     * consecutive cells flipped. For "LEVEL" and "E" at 1: position 1 flips, then 3, then indexOf
     * from 4 gives -1, so the result is 2.
     */
    public int OpenChar(String ch, int index)
    {
        int i=0;
        if(index>=0 && aviablePos.contains(index))
        {
            LinearLayout ll=(LinearLayout)findViewById(R.id.wordRect);
            TextView tw=(TextView)ll.getChildAt(offset + index);
            RotateWordBox(tw, ch);
            openedLetter++;
            aviablePos.remove(Integer.valueOf(index));
            i=OpenChar(ch, word.indexOf(ch, index+1))+1;
        }
        return i;
    }
    private void RotateWordBox(TextView tw, String ch)
    {
        // The cell starts turned away and turns edge-on over 500 ms. While it is edge-on it gets
        // its letter and blue background, then it turns the remaining 90 degrees and faces front
        // again one second after the start.
        ViewHelper.setRotationY(tw, 180);
        ObjectAnimator animation = ObjectAnimator.ofFloat(tw, "rotationY", 180f, 270f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        tw.setText(ch);
                        GradientDrawable twBackground = (GradientDrawable)tw.getBackground();
                        twBackground.setColor(getResources().getColor(R.color.my_blue));
                        ObjectAnimator animation = ObjectAnimator.ofFloat(tw, "rotationY", 270f, 360f);
                        animation.setDuration(500);
                        animation.setInterpolator(new AccelerateDecelerateInterpolator());
                        animation.start();

                    }
                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }
                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
        animation.start();
    }
    public boolean isResolve()
    {
        return openedLetter>=word.length();
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(int value);
    }
}
