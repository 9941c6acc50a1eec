/*
 * newInstance passes the contact and both photo URLs in as plain fields. onCreateView wires up the
 * header, the send and attach buttons, loads the history, marks the chat read and registers a
 * MainDating listener for the contact's live messages, which onDetach clears. Every server call
 * builds its own Retrofit service from R.string.domen and passes the Singleton token, and most
 * replies are acted on only while the fragment is added. addMessage is the one path that draws
 * rows, whether from history, a live message or a confirmed send, and it moves the read mark to
 * the newest own row.
 */
package com.dorbenex.ads.cheetahdating.layout;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbenex.ads.cheetahdating.Adapters.RetrofitConnector;
import com.dorbenex.ads.cheetahdating.MainDating;
import com.dorbenex.ads.cheetahdating.Model.API.GetChatHistory;
import com.dorbenex.ads.cheetahdating.Model.API.GetChatStatus;
import com.dorbenex.ads.cheetahdating.Model.API.PostChatRead;
import com.dorbenex.ads.cheetahdating.Model.API.PostSendImageChat;
import com.dorbenex.ads.cheetahdating.Model.API.PostSendMessage;
import com.dorbenex.ads.cheetahdating.Model.ChatHistory;
import com.dorbenex.ads.cheetahdating.Model.ChatStatus;
import com.dorbenex.ads.cheetahdating.Model.Contacts;
import com.dorbenex.ads.cheetahdating.Model.Message;
import com.dorbenex.ads.cheetahdating.Model.Singleton;
import com.dorbenex.ads.cheetahdating.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One chat with a contact: header with photo and name, the history, sending text and pictures,
 * the read mark under the last own message and the contact's live messages while it is open.
 */
public class Chat extends Fragment {
    /**
     * Request code that onActivityResult matches to recognise the image picker's result.
     */
    private static final int PICK_IMAGE = 1;
    private String photoSmall;
    private String photoLarge;
    /**
     * contacts must be non-null, because onCreateView reads its name and id straight away.
     */
    private Contacts contacts;
    private LinearLayout list;
    private ScrollView scroll;
    /**
     * Read-mark view of the newest own row drawn so far; it is null until an own message is shown,
     * and checkStatus reveals only this one.
     */
    private TextView lastOwnRead;
    /**
     * Set by casting getActivity in onCreateView, so the hosting activity must be a MainDating.
     */
    private MainDating mainDating;

    public static Chat newInstance(String photoSmall, String photoLarge, Contacts contacts) {
        Chat fragment = new Chat();
        fragment.photoSmall = photoSmall;
        fragment.photoLarge = photoLarge;
        fragment.contacts = contacts;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        mainDating = (MainDating) getActivity();
        list = (LinearLayout) view.findViewById(R.id.chat_list);
        scroll = (ScrollView) view.findViewById(R.id.chat_scroll);
        // The grey placeholder shows while the small photo loads.
        Picasso.with(getActivity()).load(photoSmall).placeholder(R.color.md_grey_900).into((ImageView) view.findViewById(R.id.chat_photo));
        ((TextView) view.findViewById(R.id.chat_name)).setText(contacts.getName());
        view.findViewById(R.id.chat_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoto();
            }
        });

        final EditText text = (EditText) view.findViewById(R.id.chat_text);
        view.findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a message of only spaces sends nothing; for example, "
                // hi " goes out as "hi".
                String s = text.getText().toString().trim();
                if (s.length() > 0) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("text", s);
                    send(hashMap);
                    // The box is cleared at once, before the server answers; the row itself
                    // appears only after a 200 reply in send.
                    text.setText("");
                }
            }
        });
        view.findViewById(R.id.chat_attach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with an image type lets the user pick a picture; the result
                // comes back to onActivityResult with PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        GetChatHistory getChatHistory = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(GetChatHistory.class);
        // The history path is the contact id appended to /v1/chat/history/, so id 42 gives
        // /v1/chat/history/42. Here the token comes first, while the other calls take it after the
        // path.
        getChatHistory.getHistory(Singleton.getInstance().getToken(), "/v1/chat/history/" + contacts.getId()).enqueue(new Callback<List<ChatHistory>>() {
            @Override
            public void onResponse(Call<List<ChatHistory>> call, Response<List<ChatHistory>> response) {
                // isAdded skips a reply that arrives after the fragment has left its activity,
                // when getActivity would be null for the inflater.
                if (isAdded() && response.body() != null) {
                    for (ChatHistory h : response.body()) {
                        addMessage(h.getFrom(), h.getText(), h.getImage());
                    }
                    // The status is requested only after the history rows exist, because it acts
                    // on lastOwnRead, which addMessage sets for the last own row.
                    checkStatus();
                }
            }

            // A failed history load is ignored, so the chat just stays empty with no message.
            @Override
            public void onFailure(Call<List<ChatHistory>> call, Throwable t) {
            }
        });
        // The chat is marked read as soon as it opens, alongside the history load rather than
        // after it.
        markRead();

        // The listener is registered here and cleared in onDetach; messages from other senders are
        // dropped by the check below.
        mainDating.setMessageReceived(new MainDating.MessageReceived() {
            @Override
            public void onMessageReceived(Message message) {
                // The ids are compared through longValue because == on two Long objects compares
                // references, which fails for values outside the small range Java caches.
                if (message.getFrom().longValue() == contacts.getId().longValue()) {
                    addMessage(message.getFrom(), message.getText(), message.getImage());
                    // Each live message shown here is marked read at once, which also triggers a
                    // new unReadCount call.
                    markRead();
                }
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops live messages from reaching the fragment once it is
        // detached.
        mainDating.setMessageReceived(null);
    }

    /**
     * Posts to /v1/chat/read/ plus the contact id. Any reply, even a non-200 one, triggers
     * MainDating.unReadCount; a failure is ignored.
     */
    private void markRead() {
        PostChatRead postChatRead = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(PostChatRead.class);
        postChatRead.getChatRead("/v1/chat/read/" + contacts.getId(), Singleton.getInstance().getToken()).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (isAdded()) {
                    MainDating.unReadCount(getString(R.string.domen));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
            }
        });
    }

    /** Shows "read" under the last own message when the contact has read it. */
    private void checkStatus() {
        GetChatStatus getChatStatus = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(GetChatStatus.class);
        getChatStatus.getChatStatus("/v1/chat/status/" + contacts.getId(), Singleton.getInstance().getToken()).enqueue(new Callback<ChatStatus>() {
            @Override
            public void onResponse(Call<ChatStatus> call, Response<ChatStatus> response) {
                // Boolean.TRUE.equals treats a null read value as unread. lastOwnRead is null when
                // no own message is shown, and then nothing changes.
                if (isAdded() && response.body() != null && Boolean.TRUE.equals(response.body().getRead()) && lastOwnRead != null) {
                    lastOwnRead.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ChatStatus> call, Throwable t) {
            }
        });
    }

    /**
     * The map becomes the request body and holds either "text" or "image"; the Long body of the
     * reply is never read.
     */
    private void send(final HashMap<String, Object> hashMap) {
        PostSendMessage postSendMessage = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(PostSendMessage.class);
        postSendMessage.getSendMessage(hashMap, "/v1/chat/send/" + contacts.getId(), Singleton.getInstance().getToken()).enqueue(new Callback<Long>() {
            @Override
            public void onResponse(Call<Long> call, Response<Long> response) {
                if (isAdded()) {
                    if (response.code() == 200) {
                        // On 200 the row is drawn as the user's own, using the profile id.
                        // Whichever key is absent gives null, which hides that part of the row: an
                        // image send has no "text", so only the picture shows.
                        addMessage(Singleton.getInstance().getProfile().getId(), (String) hashMap.get("text"), (String) hashMap.get("image"));
                    } else {
                        Toast.makeText(mainDating, R.string.error, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Long> call, Throwable t) {
                // On a network failure only a toast appears; the typed text was already cleared
                // and is not put back.
                Toast.makeText(mainDating, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The picked picture is uploaded and its URL sent as an image message. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, a cancelled pick or missing data leave without doing anything.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        byte[] bytes;
        try {
            // The whole picked file is read into memory in one go before the upload; an
            // IOException ends the method without any message.
            bytes = Okio.buffer(Okio.source(getActivity().getContentResolver().openInputStream(data.getData()))).readByteArray();
        } catch (IOException e) {
            return;
        }
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", "image.jpg", RequestBody.create(MediaType.parse("image/*"), bytes));
        PostSendImageChat postSendImageChat = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(PostSendImageChat.class);
        // This takes two requests: the upload's string body is sent as the "image" value of a new
        // chat message, and that second call happens only when the upload body is non-null.
        postSendImageChat.upload(image, Singleton.getInstance().getToken()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isAdded() && response.body() != null) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("image", response.body());
                    send(hashMap);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(mainDating, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addMessage(Long from, String text, String image) {
        // The row is inflated against list with attachToRoot false, so it gets LinearLayout layout
        // params; addView below attaches it.
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_message, list, false);
        // A message counts as own when from equals the profile id; both must be non-null here, or
        // unboxing throws.
        boolean own = from.longValue() == Singleton.getInstance().getProfile().getId().longValue();
        ((LinearLayout) row).setGravity(own ? Gravity.END : Gravity.START);
        TextView textView = (TextView) row.findViewById(R.id.message_text);
        textView.setText(text);
        // A null text hides the view, while an empty string still shows an empty text view.
        textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        ImageView imageView = (ImageView) row.findViewById(R.id.message_image);
        if (image == null) {
            imageView.setVisibility(View.GONE);
        } else {
            Picasso.with(getActivity()).load(image).placeholder(R.color.md_grey_900).into(imageView);
        }
        if (own) {
            // Only the last own message may carry the read mark.
            if (lastOwnRead != null) {
                lastOwnRead.setVisibility(View.GONE);
            }
            lastOwnRead = (TextView) row.findViewById(R.id.message_read);
        }
        list.addView(row);
        // Posting the scroll runs it after the new row is laid out, so it reaches the real bottom
        // rather than the old end.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Shows photoLarge cropped to fit in a dialog without a title, hides button15, and dismisses
     * the dialog on a tap on imageView32.
     */
    private void showPhoto() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo);
        Picasso.with(getActivity()).load(photoLarge).placeholder(R.color.md_grey_900).fit().centerCrop().into((ImageView) dialog.findViewById(R.id.imageView31));
        dialog.findViewById(R.id.button15).setVisibility(View.GONE);
        dialog.findViewById(R.id.imageView32).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
