package com.dorbenex.ads.cheetahdating;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorbenex.ads.cheetahdating.Adapters.HalfRightSwipeAdapter;
import com.dorbenex.ads.cheetahdating.Adapters.RetrofitConnector;
import com.dorbenex.ads.cheetahdating.Model.API.*;
import com.dorbenex.ads.cheetahdating.Model.Contacts;
import com.dorbenex.ads.cheetahdating.Model.PurchaseData;
import com.dorbenex.ads.cheetahdating.Model.Singleton;
import com.dorbenex.ads.cheetahdating.layout.Chat;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static com.dorbenex.ads.cheetahdating.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** Messages screen: contacts, likes, swipe rows, chat gate, live events. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MessagesTest.RealTabHost.class, MessagesTest.RealTabSpec.class})
public class MessagesTest {
    /** Robolectric's own TabHost shadow adds no tab views; these let the real TabHost run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    static <T> T api(Class<T> c) {
        return new RetrofitConnector("http://127.0.0.1:8088").getRetrofit().create(c);
    }

    static long id(String t) throws Exception {
        return api(GetProfile.class).getProfile(t).execute().body().getId();
    }

    static void like(String from, String to) throws Exception {
        api(PostLike.class).getLike("/v1/like/" + id(to), from).execute();
    }

    static void say(String from, String to, String text) throws Exception {
        HashMap<String, Object> m = new HashMap<>();
        m.put("text", text);
        api(PostSendMessage.class).getSendMessage(m, "/v1/chat/send/" + id(to), from).execute();
    }

    /** The signed-in user's MainDating on the Messages screen. */
    static MainDating open(String me) throws Exception {
        startServer();
        signIn(me);
        MainDating a = Robolectric.buildActivity(MainDating.class).setup().get();
        a.findViewById(R.id.button_messages).performClick();
        waitFor(() -> a.findViewById(R.id.tabHost) != null);
        return a;
    }

    static View row(MainDating a, int list, String name) throws Exception {
        waitFor(() -> find(a, list, name) != null);
        return find(a, list, name);
    }

    static View find(MainDating a, int list, String name) {
        RecyclerView rv = (RecyclerView) a.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (rv.getChildAt(i).getWidth() > 0 && ((TextView) rv.getChildAt(i).findViewById(R.id.bandName)).getText().toString().equals(name))
                return rv.getChildAt(i);
        return null;
    }

    static void touch(View v, int action, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    static void drag(View row, float from, float to) {
        touch(row, MotionEvent.ACTION_DOWN, from * row.getWidth());
        touch(row, MotionEvent.ACTION_MOVE, (from + to) / 2 * row.getWidth());
        touch(row, MotionEvent.ACTION_MOVE, to * row.getWidth());
        touch(row, MotionEvent.ACTION_UP, to * row.getWidth());
    }

    static void tap(View row, float x) {
        drag(row, x, x);
    }

    static String tab(MainDating a) {
        return ((TextView) ((TabHost) a.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title)).getText().toString();
    }

    static final ProxySelector PROXY = ProxySelector.getDefault();

    /** Every connection fails while the default proxy is a closed port. */
    static void offline(boolean off) {
        ProxySelector.setDefault(off ? new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        } : PROXY);
    }

    @Test
    public void contactsCachedThenFromServer() throws Exception {
        startServer();
        String me = signUp("Ann", 2), x = signUp("Xan", 1);
        like(me, x);
        like(x, me);
        say(x, me, "hi");
        RequestBody png = RequestBody.create(MediaType.parse("image/png"), Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png")));
        api(PostUpdatePhoto.class).upload(MultipartBody.Part.createFormData("image", "a.png", png), MultipartBody.Part.createFormData("thumbnail", "t.png", png), x).execute();
        signIn(me);
        Singleton.getInstance().setContactses(new ArrayList<>(Arrays.asList(new Gson().fromJson("{id:1,name:'Cached'}", Contacts.class))));
        offline(true);
        MainDating a = Robolectric.buildActivity(MainDating.class).setup().get();
        a.findViewById(R.id.button_messages).performClick();
        waitFor(() -> a.findViewById(R.id.tabHost) != null);
        try {
            row(a, R.id.swipe_list, "Cached");
        } finally {
            offline(false);
        }
        a.findViewById(R.id.button_messages).performClick();
        View row = row(a, R.id.swipe_list, "Xan");
        assertEquals("hi", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.unread)).getText().toString());
        waitFor(() -> ((ImageView) row.findViewById(R.id.bg_disc)).getDrawable() instanceof BitmapDrawable);
        waitFor(() -> ((TextView) a.findViewById(R.id.button_messages)).getText().toString().equals("Messages (1)"));
    }

    @Test
    public void likesTabCounterClearedOnOpen() throws Exception {
        startServer();
        String me = signUp("Lia", 2);
        like(signUp("Lou", 1), me);
        MainDating a = open(me);
        waitFor(() -> tab(a).equals("Likes (1)"));
        TextView title = (TextView) ((TabHost) a.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title);
        assertEquals(Color.RED, ((Spanned) title.getText()).getSpans(7, 8, ForegroundColorSpan.class)[0].getForegroundColor());
        ((TabHost) a.findViewById(R.id.tabHost)).setCurrentTab(1);
        waitFor(() -> tab(a).equals("Likes"));
        assertEquals(0, (int) api(GetUnReviewed.class).getUnReviewed(me).execute().body());
    }

    @Test
    public void swipeRowAndDeleteChat() throws Exception {
        startServer();
        String me = signUp("Dee", 2), x = signUp("Xia", 1);
        like(me, x);
        like(x, me);
        MainDating a = open(me);
        View row = row(a, R.id.swipe_list, "Xia"), fg = row.findViewById(R.id.foregroundView);
        drag(row, .9f, .7f);
        assertEquals(0, fg.getTranslationX(), 0);
        drag(row, .9f, .2f);
        assertEquals(-row.getWidth() / 2, fg.getTranslationX(), 0);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.swipe_list);
        rv.getAdapter().onViewRecycled((HalfRightSwipeAdapter.ViewHolder) rv.getChildViewHolder(row));
        assertEquals(0, fg.getTranslationX(), 0);
        drag(row, .9f, .2f);
        tap(row, .9f);
        waitFor(() -> rv.getChildCount() == 0);
        assertEquals("Contact: Xia deleted", getTextOfLatestToast());
        assertTrue(api(GetContacts.class).getContacts(me).execute().body().isEmpty());
    }

    @Test
    public void deleteChatErrorCodeAndNoConnection() throws Exception {
        startServer();
        String me = signUp("Eve", 2), x = signUp("Eli", 1);
        like(me, x);
        like(x, me);
        MainDating a = open(me);
        View row = row(a, R.id.swipe_list, "Eli");
        drag(row, .9f, .2f);
        Singleton.getInstance().setToken("bad");
        tap(row, .9f);
        waitFor(() -> "Error".equals(getTextOfLatestToast()));
        Singleton.getInstance().setToken(me);
        offline(true);
        try {
            tap(row, .9f);
            waitFor(() -> "No internet connection".equals(getTextOfLatestToast()));
        } finally {
            offline(false);
        }
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.swipe_list)).getChildCount());
    }

    @Test
    public void chatGateForGenderOne() throws Exception {
        startServer();
        String me = signUp("Gus", 1), x = signUp("Gia", 2);
        like(me, x);
        like(x, me);
        MainDating a = open(me);
        tap(row(a, R.id.swipe_list, "Gia"), .1f);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Your subscription is not active", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Singleton.getInstance().setSubscribe(new PurchaseData());
        try {
            tap(row(a, R.id.swipe_list, "Gia"), .1f);
            waitFor(() -> a.getFragmentManager().findFragmentById(R.id.mainlayuot) instanceof Chat);
        } finally {
            Singleton.getInstance().setSubscribe(null);
        }
    }

    @Test
    public void likesListDeleteLikeBackAndMoreLikes() throws Exception {
        startServer();
        String me = signUp("Mia", 2), x = signUp("Max", 1);
        like(x, me);
        like(signUp("Yul", 1), me);
        MainDating a = open(me);
        ((TabHost) a.findViewById(R.id.tabHost)).setCurrentTab(1);
        View yul = row(a, R.id.like_list, "Yul");
        drag(yul, .9f, .2f);
        tap(yul, .9f);
        waitFor(() -> "Like: Yul deleted".equals(getTextOfLatestToast()));
        assertEquals(1, api(GetLikes.class).getLikes(me).execute().body().size());
        tap(row(a, R.id.like_list, "Max"), .1f);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button15).performClick();
        waitFor(() -> "It's a match!".equals(getTextOfLatestToast()));
        assertEquals("Max", api(GetContacts.class).getContacts(me).execute().body().get(0).getName());
        a.findViewById(R.id.button17).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button18).performClick();
        assertEquals(a.getString(R.string.main_store_unavailable), getTextOfLatestToast());
    }

    @Test
    public void liveEventsUpdateLists() throws Exception {
        startServer();
        String me = signUp("Liv", 2), x = signUp("Xi", 1), y = signUp("Yo", 1), z = signUp("Zed", 1);
        like(me, x);
        like(x, me);
        MainDating a = open(me);
        row(a, R.id.swipe_list, "Xi");
        RecyclerView likes = (RecyclerView) a.findViewById(R.id.like_list);
        waitFor(() -> likes.getAdapter() != null);
        say(x, me, "hey");
        HalfRightSwipeAdapter adapter = (HalfRightSwipeAdapter) ((RecyclerView) a.findViewById(R.id.swipe_list)).getAdapter();
        waitFor(() -> "hey".equals(adapter.getContactsList().get(0).getLastMessage()));
        assertEquals(1, (int) adapter.getContactsList().get(0).getNumMessageUnreaded());
        assertEquals(System.currentTimeMillis() / 1000, adapter.getContactsList().get(0).getUpdatedAt(), 2);
        like(y, me);
        like(y, me);
        like(z, me);
        waitFor(() -> likes.getAdapter().getItemCount() == 2 && tab(a).equals("Likes (2)"));
        like(me, z);
        waitFor(() -> adapter.getItemCount() == 2);
        assertEquals("Zed", adapter.getContactsList().get(0).getName());
        assertEquals(1, likes.getAdapter().getItemCount());
        api(PostDeleteChat.class).getDeleteChat("/v1/chat/delete/" + id(me), x).execute();
        waitFor(() -> adapter.getItemCount() == 1);
        assertEquals("Zed", adapter.getContactsList().get(0).getName());
    }
}
