package com.dorbenex.ads.cheetahdating;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dorbenex.ads.cheetahdating.Adapters.RetrofitConnector;
import com.dorbenex.ads.cheetahdating.Model.API.GetChatUnreaded;
import com.dorbenex.ads.cheetahdating.Model.Contacts;
import com.dorbenex.ads.cheetahdating.Model.DeleteContact;
import com.dorbenex.ads.cheetahdating.Model.Likes;
import com.dorbenex.ads.cheetahdating.Model.Message;
import com.dorbenex.ads.cheetahdating.Model.Singleton;
import com.dorbenex.ads.cheetahdating.layout.EditProfile;
import com.dorbenex.ads.cheetahdating.layout.Messages;
import com.dorbenex.ads.cheetahdating.layout.Ruletka;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main screen: profiles, messages and the own profile in R.id.mainlayuot, switched by the
 * bottom buttons. While alive it keeps the live channel to the server open and hands its events
 * to the listeners the fragments set; it is also the billing handler for the in-app products.
 */
public class MainDating extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    public static final String SUPER_POWER = "superpower";
    public static final String MORE_LIKE = "morelike";
    /**
     * Set from the billing client's record or after the server records a purchase. This class only
     * ever sets it to true.
     */
    public static boolean hasSuperPower;
    // The live screen, so that the static unReadCount can reach the Messages button.
    private static MainDating mainDating;

    Button messagesButton;
    BillingProcessor bp;
    WebSocket webSocket;
    MessageReceived messageReceived;
    DeleteChatReceived deleteChatReceived;
    MatchReceivedOnMessages matchReceivedOnMessages;
    LikeReceived likeReceived;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dating);
        // Set before any unread reply can arrive. Retrofit delivers callbacks on the main thread
        // after onCreate returns, so the button is assigned by then.
        mainDating = this;
        bp = new BillingProcessor(this, null, this);
        if (bp.isPurchased(SUPER_POWER)) {
            hasSuperPower = true;
        }
        messagesButton = (Button) findViewById(R.id.button_messages);
        findViewById(R.id.button_ruletka).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(Ruletka.newInstance(null, null));
            }
        });
        messagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(Messages.newInstance(Singleton.getInstance().getContactses()));
            }
        });
        findViewById(R.id.button_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(EditProfile.newInstance(null));
            }
        });
        // Only on a fresh start. After recreation the fragment manager restores whatever screen
        // was shown.
        if (savedInstanceState == null) {
            // A tapped match or message notification comes here with the contact to chat with; the
            // messages screen opens the chat as its own list does.
            String matching = getIntent().getStringExtra("matching");
            if (matching == null) {
                getFragmentManager().beginTransaction().replace(R.id.mainlayuot, Ruletka.newInstance(null, null)).commit();
            } else {
                Messages messages = Messages.newInstance(Singleton.getInstance().getContactses());
                getFragmentManager().beginTransaction().replace(R.id.mainlayuot, messages).commit();
                // Runs the transaction now, so the Messages fragment is attached before
                // onItemSelected is called on it.
                getFragmentManager().executePendingTransactions();
                messages.onItemSelected(new Gson().fromJson(matching, Contacts.class));
            }
        }
        unReadCount(getString(R.string.domen));

        // The channel authenticates with the Singleton's token, which MainActivity sets before
        // opening this screen.
        Request request = new Request.Builder().url(getString(R.string.domen) + "/v1/ws")
                .header("X-Access-Token", Singleton.getInstance().getToken()).build();
        webSocket = new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Runs on OkHttp's thread. Each frame must be a JSON object with string "event"
                // and "payload" keys. The listeners are called on the UI thread because they work
                // on views.
                final JsonObject frame = new JsonParser().parse(text).getAsJsonObject();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The payload is itself a JSON string, decoded a second time in onEvent.
                        onEvent(frame.get("event").getAsString(), frame.get("payload").getAsString());
                    }
                });
            }
        });
    }

    /**
     * Hands one live event to the listener that is set for it; a new message also refreshes the
     * unread count on the Messages button.
     */
    void onEvent(String event, String payload) {
        Gson gson = new Gson();
        // A chat message refreshes the unread count even when no listener is set. Any other event
        // without a listener is dropped.
        if (event.equals("chat-message")) {
            unReadCount(getString(R.string.domen));
            if (messageReceived != null) {
                messageReceived.onMessageReceived(gson.fromJson(payload, Message.class));
            }
        } else if (event.equals("match") && matchReceivedOnMessages != null) {
            ArrayList<Contacts> contactses = gson.fromJson(payload, new TypeToken<ArrayList<Contacts>>() {}.getType());
            matchReceivedOnMessages.onMatchReceivedOnMessages(contactses);
        } else if (event.equals("like") && likeReceived != null) {
            likeReceived.onLikeReceived(gson.fromJson(payload, Likes.class));
        } else if (event.equals("delete-chat") && deleteChatReceived != null) {
            deleteChatReceived.onDeleteContact(gson.fromJson(payload, DeleteContact.class));
        }
    }

    /**
     * Replaces the screen in the container; the back stack (an open chat) is emptied first.
     */
    void show(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        // Popping up to and including the first entry empties the whole stack.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        fm.beginTransaction().setCustomAnimations(R.animator.alpha, R.animator.slide_in_right)
                .replace(R.id.mainlayuot, fragment).commit();
    }

    // The support FragmentActivity ignores the platform back stack, so Back from a chat pops it here.
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The default preferences hold true only between onResume and onPause of this screen.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isInForeground", true).apply();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isInForeground", false).apply();
    }

    @Override
    protected void onDestroy() {
        // 1000 is the WebSocket code for a normal closure.
        webSocket.close(1000, null);
        bp.release();
        // Cleared only when it still points here, since a newer screen may already have taken the
        // field.
        if (mainDating == this) {
            mainDating = null;
        }
        super.onDestroy();
    }

    /**
     * Asks the server how many messages are unread and shows the number on the Messages button.
     */
    public static void unReadCount(String domen) {
        GetChatUnreaded getChatUnreaded = new RetrofitConnector(domen).getRetrofit().create(GetChatUnreaded.class);
        Call<Integer> call = getChatUnreaded.getUnread(Singleton.getInstance().getToken());
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                // A reply that arrives after the screen is gone, or that has no body, is dropped.
                if (mainDating != null && response.body() != null) {
                    String label = mainDating.getString(R.string.messages);
                    // A count of 3 appends " (3)" to the label. A count of 0 shows the bare label.
                    if (response.body() > 0) {
                        label = label + " (" + response.body() + ")";
                    }
                    mainDating.messagesButton.setText(label);
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
            }
        });
    }

    public void buySuperPower() {
        purchase(SUPER_POWER);
    }

    public void buyMoreLike() {
        purchase(MORE_LIKE);
    }

    // Without a store the billing client answers false and nothing is bought.
    void purchase(String productId) {
        if (!bp.purchase(this, productId)) {
            Toast.makeText(this, getString(R.string.main_store_unavailable), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing client handles its own results first.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A purchase reported by the store is sent to the server; the super power one is granted
     * once the server has recorded it.
     */
    @Override
    public void onProductPurchased(final String productId, TransactionDetails details) {
        MainActivity.postPurchase(this, details, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only a 200 reply for super power grants anything here. A MORE_LIKE purchase is
                // only sent to the server.
                if (response.code() == 200 && productId.equals(SUPER_POWER)) {
                    hasSuperPower = true;
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(MainDating.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
    }

    /**
     * Fragments set these listeners. Any listener left null makes onEvent drop its event.
     */
    public void setMessageReceived(MessageReceived messageReceived) {
        this.messageReceived = messageReceived;
    }

    public void setDeleteContactReceived(DeleteChatReceived deleteChatReceived) {
        this.deleteChatReceived = deleteChatReceived;
    }

    public void setMatchReceivedOnMessages(MatchReceivedOnMessages matchReceivedOnMessages) {
        this.matchReceivedOnMessages = matchReceivedOnMessages;
    }

    public void setLikeReceived(LikeReceived likeReceived) {
        this.likeReceived = likeReceived;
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
