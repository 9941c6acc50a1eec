/*
 * Shows two tabs, the chat contacts (tab1) and the likes received (tab2), each backed by a
 * RecyclerView whose swipe adapter reports dismiss and select events back to this fragment.
 * Creating the view starts Retrofit requests, each sent with the Singleton token, for the
 * contacts, the likes and the unreviewed-like count; cached contacts from the Singleton are shown
 * at once and replaced when the response arrives. After the responses arrive, callbacks are
 * registered on the host MainDating activity for new messages, chat deletions, matches and likes,
 * and onDetach clears all four. Each network response handler checks the `messages` self-reference
 * and isAdded() before touching views or resources. Swipe deletions are sent to the server first,
 * and the item is removed locally only on HTTP 200.
 */
package com.dorbenex.ads.cheetahdating.layout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbenex.ads.cheetahdating.Adapters.HalfRightSwipeAdapter;
import com.dorbenex.ads.cheetahdating.Adapters.IlikeAdapter;
import com.dorbenex.ads.cheetahdating.Adapters.RetrofitConnector;
import com.dorbenex.ads.cheetahdating.MainDating;
import com.dorbenex.ads.cheetahdating.Model.API.GetContacts;
import com.dorbenex.ads.cheetahdating.Model.API.GetLikes;
import com.dorbenex.ads.cheetahdating.Model.API.GetUnReviewed;
import com.dorbenex.ads.cheetahdating.Model.API.PostDeleteChat;
import com.dorbenex.ads.cheetahdating.Model.API.PostLike;
import com.dorbenex.ads.cheetahdating.Model.API.PostLikeDelete;
import com.dorbenex.ads.cheetahdating.Model.API.PostReview;
import com.dorbenex.ads.cheetahdating.Model.Contacts;
import com.dorbenex.ads.cheetahdating.Model.DeleteContact;
import com.dorbenex.ads.cheetahdating.Model.Likes;
import com.dorbenex.ads.cheetahdating.Model.Message;
import com.dorbenex.ads.cheetahdating.Model.Singleton;
import com.dorbenex.ads.cheetahdating.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment with two tabs: the chat contacts list and the list of likes.
 * Use the {@link Messages#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Messages extends Fragment implements HalfRightSwipeAdapter.OnItemDismissListener, HalfRightSwipeAdapter.OnItemSelectListener, IlikeAdapter.OnItemDismissListener, IlikeAdapter.OnItemSelectListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so it is shared by every instance and overwritten by each newInstance call.
     */
    private static ArrayList<Contacts> contactsArrayList;
    /**
     * Set to this in onCreateView; async callbacks test it together with isAdded() to tell whether
     * the fragment is still attached.
     */
    Messages messages;
    /**
     * Replaced when the contacts response arrives, and set earlier from the Singleton cache if one
     * exists.
     */
    private HalfRightSwipeAdapter mAdapter;
    /**
     * Stays null until the likes response arrives; the match handler and the like-listener
     * registration check for that.
     */
    private IlikeAdapter likeAdapter;
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    /**
     * Kept as fields because later callbacks rewrite the title of tab index 1 and the tab-change
     * listener compares against tab2's tag.
     */
    TabHost tabHost;
    TabHost.TabSpec tab2;
    MainDating mainDating;
    public Button moreLikeButton;

    /**
     * Passes the contacts through the static field instead of an arguments bundle, so
     * getArguments() stays null for instances made here.
     */
    public static Messages newInstance(ArrayList<Contacts> contactses) {
        Messages fragment = new Messages();

        contactsArrayList = contactses;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the fragment comes from newInstance, which sets no arguments; mParam1 and
        // mParam2 then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        messages = this;
        // The host activity must be MainDating; any other activity makes this cast throw
        // ClassCastException.
        mainDating = (MainDating) getActivity();
        mainDating.setTitle(getString(R.string.title_messages));
        tabHost = (TabHost) view.findViewById(R.id.tabHost); // обращаемся к TabHost
        // `messages` was just set to this, so this test reduces to isAdded().
        if (messages != null && messages.isAdded()) {
            MainDating.unReadCount(getString(R.string.domen));
        }

        TabHost.TabSpec tab1 = tabHost.newTabSpec("tab1");
        tab2 = tabHost.newTabSpec("tab2");

        // setup() is required before addTab when the TabHost is looked up by id instead of being
        // hosted by a TabActivity.
        tabHost.setup();


        tab1.setIndicator(getString(R.string.messages));
        tab1.setContent(R.id.tab1);

        tab2.setIndicator(getString(R.string.i_like));
        tab2.setContent(R.id.tab2);

        tabHost.addTab(tab1); // добавляем TabSpec в TabHost
        tabHost.addTab(tab2);
        // Index 0 is the contacts tab; index 1, the likes tab, is the one whose title the
        // callbacks below rewrite.
        tabHost.setCurrentTab(0); // отмечаем первую вкладку табхоста, как активную


        // Starts the contacts and likes requests and attaches the adapters; the code below only
        // handles the tab title and button.
        initRecyclerView(view);
        // Opens the dialog that offers to buy more likes.
        moreLikeButton = (Button) view.findViewById(R.id.button17);
        moreLikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDialogBuyLikes(getActivity());
            }
        });


        // Shows the number of unreviewed likes in red in the second tab title
        GetUnReviewed getUnReviewed = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(GetUnReviewed.class);
        // The server returns an Integer count; a count above zero is shown in the likes tab title,
        // and zero or less restores the plain title.
        Call<Integer> call = getUnReviewed.getUnReviewed(Singleton.getInstance().getToken());
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (messages != null && messages.isAdded()) {

                    if (response.code() == 200) {
                        if (response.body() > 0) {
                            // For a count of 3 the title becomes the i_like text, then " (" and
                            // ")" in md_grey_300 around a red "3".
                            SpannableStringBuilder builder = new SpannableStringBuilder();

                            SpannableString str1 = new SpannableString(getString(R.string.i_like) + " (");
                            str1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_grey_300)), 0, str1.length(), 0);
                            builder.append(str1);

                            SpannableString str2 = new SpannableString(String.valueOf(response.body()));
                            str2.setSpan(new ForegroundColorSpan(Color.RED), 0, str2.length(), 0);
                            builder.append(str2);

                            SpannableString str3 = new SpannableString(")");
                            str3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_grey_300)), 0, str3.length(), 0);
                            builder.append(str3);
                            ((TextView)tabHost.getTabWidget() .getChildTabViewAt(1) .findViewById(android.R.id.title)).setText(builder, TextView.BufferType.SPANNABLE);
                        } else {
                            ((TextView)tabHost.getTabWidget() .getChildTabViewAt(1) .findViewById(android.R.id.title)).setText(getString(R.string.i_like));

                        }


                    }
                }

            }

            // On failure the tab title is left as it is.
            @Override
            public void onFailure(Call<Integer> call, Throwable t) {

            }
        });


        // Each switch to tab2 sends PostReview; when it returns 200 the title drops the red count
        // and shows the plain i_like text.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // tab2's tag is the "tab2" id given to newTabSpec, which is the tabId passed here
                // when that tab is selected.
                if (tabId.equals(tab2.getTag())) {
                    PostReview review = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(PostReview.class);
                    Call<Void> call = review.getReview(Singleton.getInstance().getToken());
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (messages != null && messages.isAdded()) {

                                if (response.code() == 200) {
                                    ((TextView)tabHost.getTabWidget() .getChildTabViewAt(1) .findViewById(android.R.id.title)).setText(getString(R.string.i_like));
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {

                        }
                    });

                }

            }

        });
        return view;
    }

    /**
     * Forwards the uri only when a listener has been set; with mListener null the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Sets up both lists and starts the contacts and likes requests. Once a response arrives while
     * the fragment is still added, an adapter is built from it and the matching MainDating
     * callbacks are registered. The cached-contacts block further down runs synchronously, so it
     * attaches its adapter before either response can replace it.
     */
    private void initRecyclerView(View view) {
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.swipe_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);


        final RecyclerView recyclerView2 = (RecyclerView) view.findViewById(R.id.like_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        recyclerView2.setLayoutManager(linearLayoutManager2);

        // A new RetrofitConnector is built for the domain string on each request in this fragment.
        GetContacts getContacts = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(GetContacts.class);

        Call<List<Contacts>> call = getContacts.getContacts(Singleton.getInstance().getToken());
        call.enqueue(new Callback<List<Contacts>>() {
            @Override
            public void onResponse(Call<List<Contacts>> call, Response<List<Contacts>> response) {
                if (messages != null && messages.isAdded()) {
                    if (response.body() != null) {

                        // Caches the list so the next view creation can show it before its own
                        // request returns (see the block after this callback).
                        Singleton.getInstance().setContactses((ArrayList<Contacts>) response.body());
                        mAdapter = new HalfRightSwipeAdapter(response.body());
                        // The fragment itself handles swipe-dismiss and tap for contacts, through
                        // onItemDismissed(Contacts) and onItemSelected(Contacts).
                        mAdapter.setOnItemDismissListener(messages);
                        mAdapter.setOnItemItemSelectListener(messages);
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                        // Registered only after the adapter exists, because the handler reads
                        // mAdapter's list.
                        mainDating.setMessageReceived(new MainDating.MessageReceived() {
                            @Override
                            public void onMessageReceived(Message message) {

                                List<Contacts> contactses = mAdapter.getContactsList();
                                // There is no break, so every contact whose id matches the sender
                                // is updated.
                                for (int i = 0; i < contactses.size(); i++) {
                                    if (contactses.get(i).getId().longValue() == message.getFrom().longValue()) {
                                        mAdapter.getContactsList().get(i).setNumMessageUnreaded(contactses.get(i).getNumMessageUnreaded() + 1);
                                        mAdapter.getContactsList().get(i).setLastMessage(message.getText());

                                        // The message time is divided by 1000 before it is stored,
                                        // e.g. 5000 becomes 5.
                                        mAdapter.getContactsList().get(i).setUpdatedAt(message.getTime() / 1000);
                                        mAdapter.notifyItemChanged(i);
                                    }

                                }
                            }
                        });

                        // Removes the first contact whose id equals either the event's from id or
                        // its to id.
                        mainDating.setDeleteContactReceived(new MainDating.DeleteChatReceived() {

                            @Override
                            public void onDeleteContact(DeleteContact deleteContact) {
                                for (int i = 0; i < mAdapter.getContactsList().size(); i++) {

                                    if (deleteContact.getFrom().longValue()
                                            == mAdapter.getContactsList().get(i).getId().longValue()) {
                                        mAdapter.deleteItem(mAdapter.getContactsList().get(i));
                                        // Stops at the first match; deleteItem changes the list
                                        // being indexed, so the loop must not go on.
                                        break;
                                    } else if (deleteContact.getTo().longValue() == mAdapter.getContactsList().get(i)
                                            .getId().longValue()) {
                                        mAdapter.deleteItem(mAdapter.getContactsList().get(i));
                                        break;
                                    }

                                }
                            }
                        });


                        // Match events are applied on the UI thread through runOnUiThread before
                        // any adapter is changed.
                        mainDating.setMatchReceivedOnMessages(new MainDating.MatchReceivedOnMessages() {
                            @Override
                            public void onMatchReceivedOnMessages(final ArrayList<Contacts> contactses) {

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Only lists with more than one entry are handled, e.g.
                                        // [own profile, other user]; each entry whose id differs
                                        // from the own profile id is added to the chat list.
                                        if (contactses != null && contactses.size() > 1) {
                                            for (int i = 0; i < contactses.size(); i++) {
                                                if (contactses.get(i).getId().longValue() != Singleton.getInstance().getProfile().getId().longValue()) {
                                                    mAdapter.addItem(contactses.get(i));
                                                    // A new match also removes any entry with the same
                                                    // id from the likes list, when that list has been
                                                    // loaded.
                                                    if (likeAdapter != null && likeAdapter.getLikesList() != null) {
                                                        for (int m = 0; m < likeAdapter.getLikesList().size(); m++) {
                                                            if (likeAdapter.getLikesList().get(m).getId().longValue() == contactses.get(i).getId().longValue()) {
                                                                likeAdapter.deleteItem(likeAdapter.getLikesList().get(m));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });

                            }
                        });

                    }

                }


            }

            // On failure the cached contacts list, if any, stays on screen.
            @Override
            public void onFailure(Call<List<Contacts>> call, Throwable t) {

            }
        });

        // Shows contacts cached by an earlier response right away; the callback above swaps in a
        // fresh adapter when the request completes.
        if (Singleton.getInstance().getContactses() != null) {

            mAdapter = new HalfRightSwipeAdapter(Singleton.getInstance().getContactses());
            mAdapter.setOnItemDismissListener(this);
            mAdapter.setOnItemItemSelectListener(this);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }


        // Loads the likes shown in tab2.
        GetLikes getLikes = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(GetLikes.class);
        Call<List<Likes>> call2 = getLikes.getLikes(Singleton.getInstance().getToken());
        call2.enqueue(new Callback<List<Likes>>() {
            @Override
            public void onResponse(Call<List<Likes>> call, Response<List<Likes>> response) {
                if (messages != null && messages.isAdded()) {
                    if (response.body() != null) {
                        // The fragment handles swipe-dismiss and tap for likes through the Likes
                        // overloads of onItemDismissed and onItemSelected.
                        likeAdapter = new IlikeAdapter(response.body());
                        likeAdapter.setOnItemDismissListener(messages);
                        likeAdapter.setOnItemItemSelectListener(messages);
                        recyclerView2.setAdapter(likeAdapter);

                    }
                }


                // The like listener is registered only while the fragment is added and has a likes
                // list to add to.
                if (messages == null || !messages.isAdded() || likeAdapter == null) {
                    return;
                }
                // Incoming likes are applied on the UI thread; a like whose id is already listed
                // is not added again, and the unreviewed count is fetched again in either case.
                mainDating.setLikeReceived(new MainDating.LikeReceived() {
                    @Override
                    public void onLikeReceived(final Likes likes) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Scans the whole list for a like with the same id; any match
                                // cancels the add.
                                Boolean addLike = true;
                                for (int k = 0; k < likeAdapter.getLikesList().size(); k++) {
                                    if (likes.getId().longValue() == likeAdapter.getLikesList().get(k).getId().longValue()) {
                                        addLike = false;
                                    }

                                }
                                if (addLike) {
                                    likeAdapter.addItem(likes);
                                }
                                GetUnReviewed getUnReviewed = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(GetUnReviewed.class);
                                Call<Integer> call = getUnReviewed.getUnReviewed(Singleton.getInstance().getToken());
                                call.enqueue(new Callback<Integer>() {
                                    @Override
                                    public void onResponse(Call<Integer> call, Response<Integer> response) {
                                        if (messages != null && messages.isAdded()) {

                                            if (response.code() == 200) {
                                                // While the likes tab is the current one, the title
                                                // shows no count even when the server reports
                                                // unreviewed likes.
                                                if (tabHost.getCurrentTab() == 1) {
                                                    ((TextView)tabHost.getTabWidget() .getChildTabViewAt(1) .findViewById(android.R.id.title)).setText(getString(R.string.i_like));
                                                } else if (response.body() > 0) {
                                                    // Same title format as in onCreateView, e.g. a count
                                                    // of 2 shows a red "2" in grey parentheses.
                                                    SpannableStringBuilder builder = new SpannableStringBuilder();

                                                    SpannableString str1 = new SpannableString(getString(R.string.i_like) + " (");
                                                    str1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_grey_300)), 0, str1.length(), 0);
                                                    builder.append(str1);

                                                    SpannableString str2 = new SpannableString(String.valueOf(response.body()));
                                                    str2.setSpan(new ForegroundColorSpan(Color.RED), 0, str2.length(), 0);
                                                    builder.append(str2);

                                                    SpannableString str3 = new SpannableString(")");
                                                    str3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_grey_300)), 0, str3.length(), 0);
                                                    builder.append(str3);
                                                    ((TextView)tabHost.getTabWidget() .getChildTabViewAt(1) .findViewById(android.R.id.title)).setText(builder, TextView.BufferType.SPANNABLE);
                                                } else {
                                                    ((TextView)tabHost.getTabWidget() .getChildTabViewAt(1) .findViewById(android.R.id.title)).setText(getString(R.string.i_like));

                                                }


                                            }
                                        }

                                    }

                                    // A failed count request leaves the title unchanged.
                                    @Override
                                    public void onFailure(Call<Integer> call, Throwable t) {

                                    }
                                });
                            }
                        });

                    }
                });


            }

            // A failed likes request leaves the likes list empty, and no like listener is
            // registered.
            @Override
            public void onFailure(Call<List<Likes>> call, Throwable t) {

            }


        });


    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clears every callback set in initRecyclerView so MainDating stops calling into this
        // fragment and its adapters after detach.
        mainDating.setMessageReceived(null);
        mainDating.setDeleteContactReceived(null);
        mainDating.setMatchReceivedOnMessages(null);
        mainDating.setLikeReceived(null);
    }

    /**
     * Deletes the chat on the server at "/v1/chat/delete/<id>", e.g. id 42 gives
     * "/v1/chat/delete/42". The contact leaves mAdapter only on HTTP 200; any other code shows the
     * error toast, and a network failure shows the no-connection toast.
     */
    @Override
    public void onItemDismissed(final Contacts contacts) {
        PostDeleteChat postDeleteChat = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(PostDeleteChat.class);
        Call<Object> call = postDeleteChat.getDeleteChat("/v1/chat/delete/" + contacts.getId(), Singleton.getInstance().getToken());
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (messages != null && messages.isAdded()) {

                    if (response.code() == 200) {
                        mAdapter.deleteItem(contacts);
                        Toast.makeText(getActivity(), getString(R.string.contact) + ": " + contacts.getName() + " " + getString(R.string.deleted), Toast.LENGTH_LONG).show();
                    } else {

                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (messages != null && messages.isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Profile gender 1 opens the chat only while getSubscribe() is non-null and shows the
     * subscription alert otherwise; gender 2 always opens it; any other value does nothing.
     */
    @Override
    public void onItemSelected(Contacts contacts) {
        if (Singleton.getInstance().getProfile().getGender() == 1 && Singleton.getInstance().getSubscribe() != null) {
            FragmentManager fm = getFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                // Popping from the first entry with POP_BACK_STACK_INCLUSIVE empties the whole
                // back stack, so the Chat transaction below becomes its only entry.
                FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0); // first
                // fragment
                fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE); // remove
            }
            FragmentManager fragmentManager = getFragmentManager();

            Chat chat = Chat.newInstance(contacts.getPhotoSmall(), contacts.getPhotoLarge(), contacts);
            // Replaces the main container with the chat for the tapped contact, passing its small
            // and large photo URLs.
            fragmentManager.beginTransaction().setCustomAnimations(R.animator.alpha, R.animator.slide_in_right).replace(R.id.mainlayuot, chat).addToBackStack("Enter").commit();

        } else if (Singleton.getInstance().getProfile().getGender() == 2) {
            // Same navigation as the gender 1 branch, but without the subscription check.
            FragmentManager fm = getFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0); // first
                // fragment
                fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE); // remove
            }
            FragmentManager fragmentManager = getFragmentManager();

            Chat chat = Chat.newInstance(contacts.getPhotoSmall(), contacts.getPhotoLarge(), contacts);
            fragmentManager.beginTransaction().setCustomAnimations(R.animator.alpha, R.animator.slide_in_right).replace(R.id.mainlayuot, chat).addToBackStack("Enter").commit();

        }else if (Singleton.getInstance().getProfile().getGender() == 1 && Singleton.getInstance().getSubscribe() == null) {
            // Gender 1 without a subscription gets only an alert; no navigation happens.
            alert(getString(R.string.sunscribe_no_active));
        }


    }

    /**
     * Simple message box; the null listener on the OK button means a tap only dismisses it.
     */
    void alert(String msg) {

        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(msg);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * Deletes the like on the server at "/v1/like/delete/<id>" and removes it from likeAdapter
     * only on HTTP 200, with the same toasts as chat deletion.
     */
    @Override
    public void onItemDismissed(final Likes likes) {

        PostLikeDelete deleteLike = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(PostLikeDelete.class);
        Call<Object> call = deleteLike.getDeleteLike("/v1/like/delete/" + likes.getId(), Singleton.getInstance().getToken());
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (messages != null && messages.isAdded()) {
                    if (response.code() == 200) {
                        likeAdapter.deleteItem(likes);
                        Toast.makeText(getActivity(), getString(R.string.like) + ": " + likes.getName() + " " + getString(R.string.deleted), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (messages != null && messages.isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * A tap on a like opens its large photo in a dialog that can send a like back.
     */
    @Override
    public void onItemSelected(Likes likes) {
        showDialog(getActivity(), likes.getPhotoLarge(), likes);
    }

    /**
     * Builds a title-less, cancelable photo dialog; Picasso loads the url with a dark grey
     * placeholder, scaled with fit() and centerCrop() into the image view.
     */
    public void showDialog(Context activity, String url, final Likes likes) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_photo);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView31);
        Picasso.with(activity).load(url).placeholder(R.color.md_grey_900).fit().centerCrop().into(imageView);
        final Button like = (Button) dialog.findViewById(R.id.button15);

        ImageView imageView1 = (ImageView) dialog.findViewById(R.id.imageView32);
        // imageView32 works as the close control.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and the dialog dismissed before the request goes out, so
                // one dialog can send the like only once.
                like.setEnabled(false);
                PostLike postLike = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(PostLike.class);
                dialog.dismiss();
                // The request path is built from the like's id, e.g. id 7 gives "/v1/like/7".
                Call<Object> call = postLike.getLike("/v1/like/" + likes.getId(), Singleton.getInstance().getToken());
                call.enqueue(new Callback<Object>() {

                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        if (messages != null && messages.isAdded()) {
                            if (response.code() == 200) {
                                // HTTP 200 shows the mathing toast; every other code shows the
                                // generic error toast.
                                Toast.makeText(getActivity(), getString(R.string.mathing), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        if (messages != null && messages.isAdded()) {
                            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    }


                });
            }
        });

        dialog.show();
    }

    /**
     * Asks whether to buy more likes; yes hands off to MainDating.buyMoreLike() and closes the
     * dialog, and no only closes it.
     */
    public void showDialogBuyLikes(Context activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_morelike);

        Button yes = (Button) dialog.findViewById(R.id.button18);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local variable that shadows the field; both refer to the host activity.
                MainDating mainDating = (MainDating) getActivity();
                mainDating.buyMoreLike();
                dialog.dismiss();
            }
        });
        Button no = (Button) dialog.findViewById(R.id.button19);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Callback for passing interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }

}
