package com.dorbenex.ads.cheetahdating.layout;

import android.app.Fragment;
import com.dorbenex.ads.cheetahdating.Model.Contacts;

public class Chat extends Fragment {
    public static Chat newInstance(String photoSmall, String photoLarge, Contacts contacts) {
        return new Chat();
    }
}
