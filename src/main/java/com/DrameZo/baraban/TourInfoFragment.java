/*
 * Round announcement screen: each time it resumes, it shows the text for MainActivity's
 * currentTour and then asks MainActivity to start the next round.
 */
package com.DrameZo.baraban;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TourInfoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tour_info, container, false);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The host must be MainActivity, or this cast fails.
        MainActivity app=(MainActivity)getActivity();
        String tourText=app.getString(R.string.first_tour);
        // 1 selects the final round and 2 the super game; any other value keeps the first-round
        // text.
        switch (app.currentTour)
        {
            case 1:
                tourText=app.getString(R.string.final_tour);
                break;
            case 2:
                tourText=app.getString(R.string.supergame_tour);
                break;

        }
        if(getView()!=null) {
            TextView tw = ((TextView) getView().findViewById(R.id.tourText));
            tw.setText(tourText);
        }
        app.startNextTour();
    }
}
