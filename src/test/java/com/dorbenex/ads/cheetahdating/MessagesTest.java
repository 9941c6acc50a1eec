/*
 * Exercises the Messages screen of MainDating: the contact and like lists, the half-swipe row
 * menu, the chat gate by gender and subscription, and the list updates that events push. Static
 * helpers create users, likes and messages through the API, open the screen, and find rows by
 * their visible name in a RecyclerView. Another helper fakes touch drags measured in fractions of
 * a row's width. Replies come asynchronously, so lookups poll through waitFor. The network is
 * switched back on in finally blocks and again in the After method.
 */
package com.dorbenex.ads.cheetahdating;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.*;
import android.text.style.*;
import android.view.*;
import android.widget.*;

import com.dorbenex.ads.cheetahdating.Adapters.*;
import com.dorbenex.ads.cheetahdating.Model.API.*;
import com.dorbenex.ads.cheetahdating.Model.*;
import com.dorbenex.ads.cheetahdating.layout.Chat;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.nio.file.*;
import java.util.*;
import java.util.concurrent.CountDownLatch;

import okhttp3.*;

import static com.dorbenex.ads.cheetahdating.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** Messages screen: contacts, likes, swipe rows, chat gate, live events. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Turns a token into the numeric profile id that the like, chat and delete paths need.
     */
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

    /** Tokens of a fresh user a of gender g and a fresh match b. */
    static String[] match(String a, int g, String b) throws Exception {
        startServer();
        // 3 - g gives the other gender: 1 becomes 2, and 2 becomes 1.
        String[] t = {signUp(a, g), signUp(b, 3 - g)};
        // One like each way makes the pair a match, so each appears in the other's contacts.
        like(t[0], t[1]);
        like(t[1], t[0]);
        return t;
    }

    static TextView title(MainDating a) {
        // The tab at index 1 is the likes tab; its title TextView carries the counter and its
        // colour span.
        return (TextView) ((TabHost) a.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title);
    }

    static MainDating open(String me) throws Exception {
        signIn(me);
        return show();
    }

    /** MainDating on the Messages screen. */
    static MainDating show() throws Exception {
        MainDating a = Robolectric.buildActivity(MainDating.class).setup().get();
        a.findViewById(R.id.button_messages).performClick();
        // The TabHost exists only once the Messages fragment has inflated its views after the
        // click, so this polls for it.
        waitFor(() -> a.findViewById(R.id.tabHost) != null);
        return a;
    }

    static View row(MainDating a, int list, String name) throws Exception {
        waitFor(() -> find(a, list, name) != null);
        return find(a, list, name);
    }

    static View find(MainDating a, int list, String name) {
        RecyclerView rv = (RecyclerView) a.findViewById(list);
        // Children of zero width, not yet laid out, are skipped; the bandName text must be visible
        // and equal to name.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (rv.getChildAt(i).getWidth() > 0 && name.equals(text(rv.getChildAt(i), R.id.bandName)))
                return rv.getChildAt(i);
        return null;
    }

    /** The text of a visible TextView, else null. */
    static String text(View v, int id) {
        v = v.findViewById(id);
        // A hidden view reads as null, so callers can tell a field that is not shown from one that
        // is empty.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /** A drag, from and to in fractions of the row's width. */
    static void drag(View row, float from, float to) {
        // Four events: down at from, a move to the midpoint, a move to to, and up at to. For
        // example, from .9 to .2 on a 1000-pixel row touches x 900, 550, 200 and 200, with y fixed
        // at 10.
        float[] x = {from, (from + to) / 2, to, to};
        for (int i = 0; i < 4; i++)
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, x[i] * row.getWidth(), 10, 0));
    }

    static void tap(View row, float x) {
        // A tap is a drag of zero length, so the row's own touch handling sees a click at x.
        drag(row, x, x);
    }


    @After
    public void online() {
        // Restores the network even when a test stops while it is offline.
        offline(false);
    }

    @Test
    public void contactsCachedThenFromServer() throws Exception {
        String[] t = match("Ann", 2, "Xan");
        String me = t[0], x = t[1];
        say(x, me, "hi");
        RequestBody png = RequestBody.create(null, Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png")));
        // Gives Xan the app icon as a photo, so the row's bg_disc must later show a bitmap.
        api(PostUpdatePhoto.class).upload(MultipartBody.Part.createFormData("image", "a", png), MultipartBody.Part.createFormData("thumbnail", "t", png), x).execute();
        signIn(me);
        // A cached contact is put on the Singleton and the network is cut, so the first screen can
        // show only the cached list.
        Singleton.getInstance().setContactses(new ArrayList<>(Arrays.asList(new Gson().fromJson("{id:1,name:'Cached'}", Contacts.class))));
        offline(true);
        MainDating a = show();
        try {
            row(a, R.id.swipe_list, "Cached");
        } finally {
            offline(false);
        }
        // A second click on Messages, now online, reloads from the server, and the real contact
        // Xan appears.
        a.findViewById(R.id.button_messages).performClick();
        View row = row(a, R.id.swipe_list, "Xan");
        assertEquals("hi", text(row, R.id.title));
        // One unread message, the hi sent above.
        assertEquals("1", text(row, R.id.unread));
        waitFor(() -> ((ImageView) row.findViewById(R.id.bg_disc)).getDrawable() instanceof BitmapDrawable);
        // The bottom button's label carries the unread total.
        waitFor(() -> ((TextView) a.findViewById(R.id.button_messages)).getText().toString().equals("Messages (1)"));
    }

    @Test
    public void likesTabCounterClearedOnOpen() throws Exception {
        startServer();
        String me = signUp("Lia", 2);
        like(signUp("Lou", 1), me);
        MainDating a = open(me);
        waitFor(() -> title(a).getText().toString().equals("Likes (1)"));
        // Indexes 7 to 8 cover the digit in Likes (1), and that digit must be red.
        assertEquals(Color.RED, ((Spanned) title(a).getText()).getSpans(7, 8, ForegroundColorSpan.class)[0].getForegroundColor());
        ((View) title(a).getParent()).performClick();
        waitFor(() -> title(a).getText().toString().equals("Likes"));
        assertEquals(0, (int) api(GetUnReviewed.class).getUnReviewed(me).execute().body());
    }

    @Test
    public void swipeRowAndDeleteChat() throws Exception {
        String me = match("Dee", 2, "Xia")[0];
        MainDating a = open(me);
        View row = row(a, R.id.swipe_list, "Xia"), fg = row.findViewById(R.id.foregroundView);
        // A drag of 0.2 of the width leaves the row closed; a drag of 0.7 opens it, and the
        // foreground shifts left by half the width.
        drag(row, .9f, .7f);
        assertEquals(0, fg.getTranslationX(), 0);
        drag(row, .9f, .2f);
        assertEquals(-row.getWidth() / 2, fg.getTranslationX(), 0);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.swipe_list);
        // Recycling the holder must reset the shift, so a reused view starts closed.
        rv.getAdapter().onViewRecycled((HalfRightSwipeAdapter.ViewHolder) rv.getChildViewHolder(row));
        assertEquals(0, fg.getTranslationX(), 0);
        drag(row, .9f, .2f);
        // With a token the server rejects, the delete tap ends in Error and the row stays open,
        // ready for another tap.
        Singleton.getInstance().setToken("bad");
        tap(row, .9f);
        waitFor(() -> "Error".equals(getTextOfLatestToast()));
        Singleton.getInstance().setToken(me);
        offline(true);
        try {
            tap(row, .9f);
            // Offline, the same tap reports the missing connection instead.
            waitFor(() -> "No internet connection".equals(getTextOfLatestToast()));
        } finally {
            offline(false);
        }
        tap(row, .9f);
        // With the real token and the network back, the delete succeeds and the list empties.
        waitFor(() -> rv.getChildCount() == 0);
        assertEquals("Contact: Xia deleted", getTextOfLatestToast());
    }

    @Test
    public void chatGateForGenderOne() throws Exception {
        MainDating a = open(match("Gus", 1, "Gia")[0]);
        // A gender 1 user without a subscription gets a dialog instead of the chat.
        tap(row(a, R.id.swipe_list, "Gia"), .1f);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Your subscription is not active", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An empty PurchaseData set as the subscription is enough to open the chat; finally clears
        // it because the Singleton outlives the test.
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
        ((View) title(a).getParent()).performClick();
        View yul = row(a, R.id.like_list, "Yul");
        // Opening Yul's row and tapping its right side deletes the like.
        drag(yul, .9f, .2f);
        tap(yul, .9f);
        waitFor(() -> "Like: Yul deleted".equals(getTextOfLatestToast()));
        // A like back that the server refuses is no match.
        Singleton.getInstance().setToken("bad");
        likeBack(a, "Max");
        waitFor(() -> "Error".equals(getTextOfLatestToast()));
        Singleton.getInstance().setToken(me);
        likeBack(a, "Max");
        waitFor(() -> "It's a match!".equals(getTextOfLatestToast()));
        // The accepted like back makes Max the first contact on the server.
        assertEquals("Max", api(GetContacts.class).getContacts(me).execute().body().get(0).getName());
        // button17 opens a dialog whose button18 goes to the store; with no store, a toast reports
        // it unavailable.
        a.findViewById(R.id.button17).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button18).performClick();
        assertEquals(a.getString(R.string.main_store_unavailable), getTextOfLatestToast());
    }

    @Test
    public void repliesAfterLeavingOrWithoutLikes() throws Exception {
        startServer();
        String me = signUp("Ned", 2);
        like(signUp("Nat", 1), me);
        MainDating a = open(me);
        ((View) title(a).getParent()).performClick();
        // Replies held till the screen has gone: a failed like back, then a new screen's likes.
        offline(true);
        // The latch from hold is counted down by leave only after the screen has changed, so the
        // reply lands on a fragment that is gone.
        CountDownLatch reply = hold();
        likeBack(a, "Nat");
        leave(a, reply);
        offline(false);
        reply = hold();
        a.findViewById(R.id.button_messages).performClick();
        leave(a, reply);
        // No assertion follows: pushing like events onto the screen in these states must run
        // without throwing.
        idle(25);
        a.onEvent("like", "{id:1,name:'Lee'}");
        // The likes request refused: no list for a pushed like.
        Singleton.getInstance().setToken("bad");
        a.findViewById(R.id.button_messages).performClick();
        idle(25);
        a.onEvent("like", "{id:1,name:'Lee'}");
    }

    static void leave(MainDating a, CountDownLatch reply) {
        a.findViewById(R.id.button_ruletka).performClick();
        // A second of looper time lets the screen switch finish before the held reply is released.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        reply.countDown();
    }

    static void likeBack(MainDating a, String name) throws Exception {
        // A tap at 0.1 of the width hits the row's left side, which opens the like-back dialog;
        // button15 in it confirms.
        tap(row(a, R.id.like_list, name), .1f);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button15).performClick();
    }

    @Test
    public void liveEventsUpdateLists() throws Exception {
        String[] t = match("Liv", 2, "Xi");
        String me = t[0], x = t[1], y = signUp("Yo", 1), z = signUp("Zed", 1);
        MainDating a = open(me);
        // Waiting for Xi's row and for an adapter on the like list means both lists are loaded
        // before events arrive.
        row(a, R.id.swipe_list, "Xi");
        RecyclerView likes = (RecyclerView) a.findViewById(R.id.like_list);
        waitFor(() -> likes.getAdapter() != null);
        say(x, me, "hey");
        HalfRightSwipeAdapter adapter = (HalfRightSwipeAdapter) ((RecyclerView) a.findViewById(R.id.swipe_list)).getAdapter();
        Contacts c = adapter.getContactsList().get(0);
        // A message from Xi must update the existing contact in place. Its last message changes,
        // its unread count becomes 1 and updatedAt comes within 2 seconds of now, in epoch
        // seconds.
        waitFor(() -> "hey".equals(c.getLastMessage()));
        assertEquals(1, (int) c.getNumMessageUnreaded());
        assertEquals(System.currentTimeMillis() / 1000, c.getUpdatedAt(), 2);
        like(y, me);
        like(y, me);
        like(z, me);
        // Yo likes twice and Zed once, yet the list must hold 2 entries, so a repeated like is not
        // counted again.
        waitFor(() -> likes.getAdapter().getItemCount() == 2 && title(a).getText().toString().equals("Likes (2)"));
        like(me, z);
        // Liking Zed back turns that like into a contact, so the contacts grow to 2 and the likes
        // drop to 1.
        waitFor(() -> adapter.getItemCount() == 2);
        assertEquals(1, likes.getAdapter().getItemCount());
        api(PostDeleteChat.class).getDeleteChat("/v1/chat/delete/" + id(me), x).execute();
        // When Xi deletes the chat, the event removes Xi, and Zed is left.
        waitFor(() -> adapter.getItemCount() == 1);
        assertEquals("Zed", adapter.getContactsList().get(0).getName());
    }
}
