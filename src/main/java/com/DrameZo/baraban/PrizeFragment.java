/*
 * Money-or-box bargaining dialog: the left box takes the cash offer, while the right box turns the
 * cash down and in the end reveals a random prize. Each right tap raises the offer until
 * numMoneyTap runs down, then the prize is shown. A left tap freezes the offer and a second left
 * tap closes with it. The result goes to the listener set through onAttach, with 0 when the prize
 * was chosen.
 */
package com.DrameZo.baraban;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class PrizeFragment extends DialogFragment {
    private PrizeListener mListener;
    /**
     * Drawable ids of the 18 possible prizes, filled in onCreate.
     */
    int[] prizes=new int[18];
    int currentPrize=0;
    /**
     * Right taps left before the prize shows; onCreateView adds 0 to 2, giving 3 to 5 in all.
     */
    int numMoneyTap=3;
    /**
     * Current cash offer; each raise adds a random amount from min to max inclusive.
     */
    int money=3000;
    int min=2000;
    int max=10000;
    Random r;
    boolean firstTap=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
        fillPrizes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final FragmentActivity context = getActivity();
        View view = inflater.inflate(R.layout.prize, container, false);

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
        r=new Random();
        // Prize index is 0 to 17.
        currentPrize=r.nextInt(prizes.length);
        numMoneyTap+=r.nextInt(3);
        return view;
    }

    private void fillPrizes() {
        prizes[0] = R.drawable.blueray;
        prizes[1] = R.drawable.bluetooth_headset;
        prizes[2] = R.drawable.car_wheel;
        prizes[3] = R.drawable.car1;
        prizes[4] = R.drawable.car2;
        prizes[5] = R.drawable.car3;
        prizes[6] = R.drawable.carrot;
        prizes[7] = R.drawable.gold;
        prizes[8] = R.drawable.hammer;
        prizes[9] = R.drawable.iron;
        prizes[10] = R.drawable.key;
        prizes[11] = R.drawable.pepper_red;
        prizes[12] = R.drawable.pot;
        prizes[13] = R.drawable.shovel;
        prizes[14] = R.drawable.smartphone;
        prizes[15] = R.drawable.tablet_pc;
        prizes[16] = R.drawable.tv1;
        prizes[17] = R.drawable.tv2;
    }

    /**
     * The first tap hides the right box and states the offer; the second closes the dialog and
     * reports money. If the view is gone, the first tap does nothing.
     */
    private void leftClick(View v)
    {
        if(firstTap) {
            if(getView()!=null){
                ImageView iw=(ImageView)getView().findViewById(R.id.box_right);
                iw.setVisibility(View.GONE);
                firstTap=false;
                TextView tw=(TextView)getView().findViewById(R.id.prize_text);
                tw.setText("В получаете " + money + " и отправляется домой богатыми");
            }
        }
        else
        {
            dismiss();
            mListener.onSelectPrize(money);
        }

    }
    /**
     * Example with numMoneyTap 3 and money 3000: taps 1 and 2 each add 2000 to 10000, say reaching
     * 9000 and then 15000. Tap 3 hides the left box and shows the prize image, and tap 4 closes
     * and reports 0. Taking the left box in between instead reports the offer reached so far.
     */
    private void rightClick(View v)
    {
        if(getView()!=null) {
            TextView tw = (TextView) getView().findViewById(R.id.prize_text);
            if (numMoneyTap > 1) {
                // nextInt(8001) + 2000 spans 2000 to 10000 inclusive.
                money += r.nextInt(max - min + 1) + min;
                tw.setText("Я даю вам " +money+" и мы не открываем коробку");
                numMoneyTap--;
            } else if (numMoneyTap == 1) {
                ImageView iw1=(ImageView)getView().findViewById(R.id.box_left);
                iw1.setVisibility(View.GONE);
                ImageView iw = (ImageView) v;
                iw.setImageResource(prizes[currentPrize]);
                tw.setText("Я давал вам "+money+" но вы выбрали приз. Поздравляем :)");
                numMoneyTap--;
            } else {
                dismiss();
                mListener.onSelectPrize(0);

            }
        }
    }

    /* assign the listener implemented from the dialog when the dialog is
     * created */
    public void onAttach(Fragment fragment) {
        // Must run before the dialog closes, since both closing paths call the listener. A
        // fragment that is not a PrizeListener causes a ClassCastException.
        try {
            mListener = (PrizeListener)fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString()
                    + " must implement KeyboardDialogListener");
        }
    }

    /* interface used to communicate with the parent */
    public interface PrizeListener{
        public void onSelectPrize(int money);
    }

}
