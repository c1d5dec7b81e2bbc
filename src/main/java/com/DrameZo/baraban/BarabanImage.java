/*
 * Draws the prize wheel and spins it, either from a vertical fling or from a computer-generated
 * speed. A spin picks a random angle bounded by the speed, tells listeners it started, animates
 * from the wheel's accumulated angle to the new one with deceleration, and stores that end angle
 * in fromRotate. When the animation ends, the angle is reduced modulo 360 and mapped to one of
 * fourteen sectors, and the resulting BarabanResult goes to every listener. _isRotated blocks a
 * new spin until the current one ends, and difficulty "1" nudges human spins away from losing
 * sectors.
 */
package com.DrameZo.baraban;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

//Вью вращающегося барабана
public class BarabanImage extends ImageView {

    //детектор жестов
    private GestureDetectorCompat mDetector;
    //Угол с которого стартует вращивание
    private int fromRotate = 0;
    //Идет ли сейчас вращение
    public boolean _isRotated;
    /**
     * Each listener receives StartRotateEvent and EndRotate for every spin, in the order it was
     * added.
     */
    private ArrayList<BarabanResultListener> listeners = new ArrayList<BarabanResultListener>();
    //уровень сложности
    private String _difficulty = "2";

    public void addBarabanResultListener(BarabanResultListener listener) {
        // A listener that is already present is not added twice, so it gets each event once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }
    public void removeBarabanResultListener(BarabanResultListener listener) {
        if (listeners.contains(listener)) listeners.remove(listener);
    }

    public BarabanImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            // In the layout editor no detector or preferences are set up, so the view only draws
            // there.
            mDetector = new GestureDetectorCompat(context, new MyGestureListener());
            super.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // When the detector handles nothing (as on the first touch, where onDown
                    // returns false), this returns true, which keeps the rest of the gesture
                    // coming to this listener. A recognised fling makes it return false.
                    return !mDetector.onTouchEvent(event);

                }
            });
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // Difficulty is read once, when the view is built, from the preference listPref with
            // default "2", so a later change only affects a newly created view.
            _difficulty = sharedPref.getString("listPref", "2");
        }
    }

    /**
     * Исправить конечный угол в зависимости от сложности
     * @param byValue
     * @return
     */
    private int CorrectValueByDifficulty(int byValue) {
        int temp = byValue;
        if (_difficulty.equalsIgnoreCase("1")) {
            // temp is the target angle modulo 360, e.g. 740 gives 20.
            temp = temp - temp / 360 * 360;
            // The three ranges are the two turn-passing sectors and the bankrupt sector in
            // RotateBarabanResult. Adding 26 degrees moves past each of them: 740 becomes 766,
            // i.e. 46, which is a 375-point sector.
            if ((temp >= 0 && temp <= 25) || (155 <= temp && temp <= 180) || (233 <= temp && temp <= 256)) {
                byValue = byValue + 26;
                Log.d("Baraban", "correct sucess");
            }
        }
        return byValue;
    }

    /**
     * Повернуть барабан
     * @param byValue скорость вращения, либо угол поворота в градусах, если isCallback == false
     * @param isCallback
     */
    public void Rotate(int byValue, boolean isCallback, boolean comp) {
        //если барабан еще не вращается
        if (!_isRotated) {
            _isRotated = true;

            // vovelFrom is 0..149 and vovelTo falls between it and byValue*150+150, so with speed
            // 3 a spin covers at most 600 degrees.
            int vovelFrom = (int) (Math.random() * 150);
            int vovelTo = vovelFrom + (int) (Math.random() * ((byValue * 150 + 150) - vovelFrom));
            //уведомляем слушателей о начале вращения
            if (isCallback) {
                for (BarabanResultListener listener : listeners)
                    listener .StartRotateEvent(vovelTo); // нотификация для звука
            }
            else {
                // Without a callback, byValue is used directly as the angle in degrees and no
                // start event is sent.
                vovelTo = byValue;
            }
            // The target is absolute, counted on from the angle where the previous spin stopped.
            byValue = fromRotate + vovelTo;
            //если крутит не компьютер - исправляем значение по сложности, чтобы сократить вероятность плохих секторов
            if (!comp)
                byValue = CorrectValueByDifficulty(byValue);
            // The wheel rotates around the view's centre. Duration is 10 ms per degree, capped at
            // 5 s: 420 degrees takes 4.2 s, and 600 degrees takes 5 s.
            RotateAnimation animation = new RotateAnimation(fromRotate, byValue,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            //Продолжительность в мс
            animation.setDuration(vovelTo * 10 > 5000 ? 5000 : vovelTo * 10);
            //сохраняем состояние анимации
            animation.setFillAfter(true);
            animation.setInterpolator(new DecelerateInterpolator(1.5f));
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {
                    // The sector is chosen only once the animation finishes, from the stored
                    // fromRotate.
                    EndRotate();
                }

                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(animation);
            // This is stored right after the animation starts, so the next spin continues from
            // this end angle. fillAfter keeps the image there in between.
            fromRotate = byValue;
        }
    }
    //Сгенерировать величину вращения
    public void Rotate() {
        // nextInt(8) gives 0..7, so the speed is 3..10, up to 1650 degrees. Passing comp as true
        // skips the difficulty nudge.
        int randomVelocity = new Random().nextInt(8 );
        randomVelocity += 3;
        Rotate(randomVelocity, true, true);
    }

    private void EndRotate(BarabanResult res) {
        _isRotated = false;
        for (BarabanResultListener listener : listeners) listener .EndRotate(res);
    }
    private void EndRotate() {
        // The result is built before the flag is cleared, so a listener may start the next spin
        // from inside EndRotate.
        BarabanResult result = RotateBarabanResult();
        _isRotated = false;
        for (BarabanResultListener listener : listeners) listener .EndRotate(result);
    }

    BarabanResult RotateBarabanResult()
    {
        // fromRotate is reduced modulo 360 in place. This keeps the same visual angle and becomes
        // the start of the next spin.
        BarabanResultEnum resEnum = BarabanResultEnum.None;
        //Обрезаем значение до 360
        fromRotate = fromRotate - fromRotate / 360 * 360;
        int Score = 0;
        String resultText = "";
        // Each sector spans about 25 degrees. For example, 46 falls in 26..51, which gives
        // Keyboard with 375 points.
        if (0 <= fromRotate && fromRotate <= 25) {
            Score = 0; resultText = "Увы... У вас переход хода."; resEnum = BarabanResultEnum.EndTurn;
        }
        else if (26 <= fromRotate && fromRotate <= 51 ) {
            Score = 375; resultText = "На барабане " + Score + " очков и ваша буква...";  resEnum =BarabanResultEnum.Keyboard;
        }
        else if (52 <= fromRotate && fromRotate <= 77) {
            // The prize score is random, 2000..2999.
            Score = (new Random().nextInt(1000) + 2000); resultText = "Это невероятно! Сектор приз на барабане! Вы получаете дополнительные очки.";  resEnum = BarabanResultEnum.Prize;
        }
        else if (78 <= fromRotate && fromRotate <= 102) {
            Score = 875; resultText = "На барабане " + Score + " очков и ваша буква...";  resEnum = BarabanResultEnum.Keyboard;
        }
        else if (103 <= fromRotate && fromRotate <= 129) {
            Score = 250; resultText = "На барабане " + Score + " очков и ваша буква...";  resEnum = BarabanResultEnum.Keyboard;
        }
        else if (130 <= fromRotate && fromRotate <= 154) {
            Score = 625; resultText = "На барабане " + Score + " очков и ваша буква...";  resEnum = BarabanResultEnum.Keyboard;
        }
        else if (155 <= fromRotate && fromRotate <= 180) {
            Score = 0; resultText = "Увы... У вас переход хода.";  resEnum = BarabanResultEnum.EndTurn;
        }
        else if (181 <= fromRotate && fromRotate <= 205) {
            // Here Score holds 2 rather than a number of points.
            Score = 2; resultText = "Удвоение очков, если правильно назовете букву";  resEnum = BarabanResultEnum.Double;
        }
        else if (206 <= fromRotate && fromRotate <= 232) {
            Score = 750; resultText = "На барабане " + Score + " очков и ваша буква...";  resEnum = BarabanResultEnum.Keyboard;
        }
        else if (233 <= fromRotate && fromRotate <= 256) {
            Score = 0; resultText = "Вы банкрот, все ваши очки сгорают и ход переходит к сопернику";  resEnum = BarabanResultEnum.Bankrot;
        }
        else if (257 <= fromRotate && fromRotate <= 283) {
            Score = 0; resultText = "Поздравляем!!! Вы можете открыть любую букву.";  resEnum = BarabanResultEnum.Plus;
        }
        else if (284 <= fromRotate && fromRotate <= 308) {
            Score = 500; resultText = "На барабане " + Score + " очков и ваша буква...";  resEnum = BarabanResultEnum.Keyboard;
        }
        else if (309 <= fromRotate && fromRotate <= 334) {
            Score = 125; resultText = "На барабане " + Score + " очков и ваша буква...";  resEnum = BarabanResultEnum.Keyboard;
        }
        else if (335 <= fromRotate && fromRotate <= 360) {
            Score = 1000; resultText = "На барабане " + Score + " очков и ваша буква...";  resEnum = BarabanResultEnum.Keyboard;
        }

        // An angle that matches no range leaves the result as None with a score of 0.
        return new BarabanResult(this, Score, resultText, resEnum);
    }


    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            // Returning false here does not stop the fling from being detected, because the touch
            // listener still takes the gesture.
            return false;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // Only the speed matters, not the direction, so an upward fling spins the wheel the
            // same way as a downward one.
            if (velocityY < 0)
                velocityY = -1 * velocityY;
            // The speed is the vertical velocity in px/s divided by 1000 and truncated, e.g. 4500
            // gives 4. Passing comp as false applies the difficulty nudge.
            BarabanImage.this.Rotate((byte)(velocityY/1000), true,false);
            return true;
        }
    }
}
