/*
 * Second chance at the trial offer: two buttons hand control back to the hosting MainActivity, one
 * starting the trial subscription and one opening the main dating screen without it.
 */
package com.dorbenex.ads.cheetahdating.layout;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbenex.ads.cheetahdating.MainActivity;
import com.dorbenex.ads.cheetahdating.R;

/**
 * Where the first offer's close leads: offers the trial subscription once more, or goes on into
 * the main screen without it.
 */
public class FreeTrial extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free_trial, container, false);
        // Both listeners cast the host to MainActivity, so this fragment works only when attached
        // to it.
        view.findViewById(R.id.trial_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).trialSubscribe();
            }
        });
        view.findViewById(R.id.trial_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openMainDating();
            }
        });
        return view;
    }
}
