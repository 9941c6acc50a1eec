package com.dorbenex.ads.cheetahdating;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorbenex.ads.cheetahdating.Model.Contacts;
import com.dorbenex.ads.cheetahdating.Model.DeleteContact;
import com.dorbenex.ads.cheetahdating.Model.Likes;
import com.dorbenex.ads.cheetahdating.Model.Message;

import java.util.ArrayList;

public class MainDating extends AppCompatActivity {
    public static boolean hasSuperPower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dating);
    }

    public static void unReadCount(String domen) {
    }

    public void buySuperPower() {
    }

    public void buyMoreLike() {
    }

    public void setMessageReceived(MessageReceived messageReceived) {
    }

    public void setDeleteContactReceived(DeleteChatReceived deleteChatReceived) {
    }

    public void setMatchReceivedOnMessages(MatchReceivedOnMessages matchReceivedOnMessages) {
    }

    public void setLikeReceived(LikeReceived likeReceived) {
    }

    public interface MessageReceived {
        void onMessageReceived(Message message);
    }

    public interface DeleteChatReceived {
        void onDeleteContact(DeleteContact deleteContact);
    }

    public interface MatchReceivedOnMessages {
        void onMatchReceivedOnMessages(ArrayList<Contacts> contactses);
    }

    public interface LikeReceived {
        void onLikeReceived(Likes likes);
    }
}
