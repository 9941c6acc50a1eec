/*
 * Runs a fake-progress screen: a ring climbs in random steps on a self-reposting Handler chain,
 * reveals two info panels at 30 and 65 percent, and at 100 reveals the close and buy controls.
 * Creating the view first frees the bitmap held in NewProfile's static field and sends an
 * analytics event with the device's ANDROID_ID and a timestamp. Buy hands off to
 * MainActivity.trialSubscribe, while close clears the whole back stack and swaps in a FreeTrial
 * fragment. The two text lines embed random numbers chosen once per view creation.
 */
package com.dorbenex.ads.cheetahdating.layout;

import android.app.Fragment;
import android.app.FragmentManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbenex.ads.cheetahdating.MainActivity;
import com.dorbenex.ads.cheetahdating.R;
import com.appsflyer.AppsFlyerLib;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Purchase extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    Button buy;
    ImageView close;
    DonutProgress donutProgress;
    LinearLayout info1;
    LinearLayout info2;
    TextView textView;
    TextView textView2;

    private OnFragmentInteractionListener mListener;

    public Purchase() {
        // Required empty public constructor
    }

    /**
     * Values go in the arguments Bundle rather than fields so they survive the fragment being
     * recreated by the system; onCreate reads them back.
     */
    public static Purchase newInstance(String param1, String param2) {
        Purchase fragment = new Purchase();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_purchase, container, false);

        // Setting the static to null after recycling stops any later code from drawing or
        // recycling the same freed bitmap, which would throw.
        if(NewProfile.bitmap!=null) {
            NewProfile.bitmap.recycle();
            NewProfile.bitmap=null;
        }

        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The pattern uses the default locale and time zone, so the recorded time is the device's
        // local clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());

        eventValue.put("DeviceId", Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
        eventValue.put("Time", currentDateandTime);
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "show_first_purchase", eventValue);

        buy = view.findViewById(R.id.button8);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes this fragment is only hosted by MainActivity; any other host
                // throws ClassCastException on tap.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.trialSubscribe();
            }
        });
        // Buy and close stay hidden until the ring reaches 100, when the tick shows and animates
        // them.
        buy.setVisibility(View.GONE);

        close = view.findViewById(R.id.imageView13);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                // The guard matters because getBackStackEntryAt(0) throws on an empty stack;
                // popping the first entry inclusively removes every entry above it too.
                if (manager.getBackStackEntryCount() > 0) {
                    FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
                    manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                FragmentManager fragmentManager = getFragmentManager();
                FreeTrial freeTrial = new FreeTrial();
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.animator.alpha, R.animator.slide_in_right)
                        .replace(R.id.activity_main, freeTrial)
                        .commit();
            }
        });
        close.setVisibility(View.GONE);

        donutProgress= view.findViewById(R.id.donut_progress);
        info1 = view.findViewById(R.id.info1);
        info2= view.findViewById(R.id.info2);
        info1.setVisibility(View.GONE);
        info2.setVisibility(View.GONE);

        donutProgress.setProgress(0);
        textView = view.findViewById(R.id.pur_text1);
        textView2 = view.findViewById(R.id.pur_text2);

        Random random = new Random();
        // nextInt(100)+80 gives a number from 80 to 179, and nextInt(25)+5 on the next line gives
        // 5 to 29.
        textView.setText(getString(R.string.pur_info1)+" "+(random.nextInt(100)+80)+ " "+getString(R.string.pur_info2));
        textView2.setText(getString(R.string.pur_info3)+" "+(random.nextInt(25)+5)+ " "+getString(R.string.pur_info4));

        donutProgressMethod();
        return view;
    }

    private void donutProgressMethod() {
        final Random random = new Random();
        Handler handler = new Handler();
        // Each tick re-posts itself until progress reaches 100 or the view is gone, so the whole
        // chain runs once per call; calling this again starts a second chain racing the first. The
        // delay is 0 to 1499 ms, so a single run can finish in well under a minute or take much
        // longer.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the view is destroyed the chain ends here, so no tick touches views that
                // are no longer shown.
                if (getView() == null) {
                    return;
                }
                // The step is 0 to 8, so a tick can leave progress unchanged and still re-post.
                int randomProgress = random.nextInt(9);
                // Checking the sum before setting it caps the ring at exactly 100 instead of
                // overshooting, and this branch is the only one that stops re-posting while the view
                // is shown.
                if (donutProgress.getProgress()+randomProgress >= 100) {
                    donutProgress.setProgress(100);
                    close.setVisibility(View.VISIBLE);

                    buy.setVisibility(View.VISIBLE);
                    // Each revealed control starts at half width and zero height and grows to full
                    // size over 1000 ms.
                    buy.setScaleX(0.5f);
                    buy.setScaleY(0f);
                    buy.animate().scaleX(1f).scaleY(1f).setDuration(1000).start();
                } else {
                    // For example, progress 27 plus a step of 5 gives 32, which passes the 30
                    // check below and reveals info1 on this tick.
                    donutProgress.setProgress(donutProgress.getProgress()+randomProgress);

                    // The visibility test makes each panel's pop-in animation run once, even
                    // though later ticks keep passing the threshold.
                    if(donutProgress.getProgress()>=30 && info1.getVisibility()!=View.VISIBLE ){
                        info1.setVisibility(View.VISIBLE);
                        info1.setScaleX(0.5f);
                        info1.setScaleY(0f);
                        info1.animate().scaleX(1f).scaleY(1f).setDuration(1000).start();
                    }
                    if(donutProgress.getProgress()>=65 && info2.getVisibility()!=View.VISIBLE){
                        info2.setVisibility(View.VISIBLE);

                        info2.setScaleX(0.5f);
                        info2.setScaleY(0f);
                        info2.animate().scaleX(1f).scaleY(1f).setDuration(1000).start();
                    }
                    donutProgressMethod();
                }
            }
        }, random.nextInt(1500));
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Host activities can implement this to receive a Uri from onButtonPressed, which does nothing
     * when no listener is set.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
