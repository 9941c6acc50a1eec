package com.dorbenex.ads.cheetahdating.layout;

import android.app.Fragment;

public class FreeTrial extends Fragment {
}
