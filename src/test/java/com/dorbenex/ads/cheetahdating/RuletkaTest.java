/*
 * Tests the Ruletka profile browser on MainDating. open starts the server, signs up Me with gender
 * 1 and n users U0 onward with gender 2, signs Me in and waits for the pager's second card.
 * Helpers read names from LayoutAdapter, wait for view holders, scroll the RecyclerViewPager until
 * it settles and fetch the latest dialog. Tests cover paging with batch refills, the card's back
 * side, and the like and super-like buttons, including replies that arrive after leaving the
 * screen. Others cover super power bought on the server and the complain and block menu. tearDown
 * resets the static hasSuperPower and the network.
 */
package com.dorbenex.ads.cheetahdating;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.dorbenex.ads.cheetahdating.Adapters.*;
import com.dorbenex.ads.cheetahdating.Model.API.*;
import com.dorbenex.ads.cheetahdating.Model.*;
import com.dorbenex.ads.cheetahdating.Views.RecyclerViewPager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CountDownLatch;

import okhttp3.*;

import static com.dorbenex.ads.cheetahdating.TestSupport.api;
import static com.dorbenex.ads.cheetahdating.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Browsing profiles (Ruletka) on the main screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RuletkaTest {
    String me;
    String last;
    MainDating activity;
    RecyclerViewPager pager;
    Button like;

    /** Me, then n others "U0".. (my search gives the newest first), then the main screen. */
    void open(int n) throws Exception {
        TestSupport.startServer();
        me = TestSupport.signUp("Me", 1);
        // last keeps the newest user's token; with the newest first, that user is card 0, so
        // open(2) leaves U1 there.
        for (int i = 0; i < n; i++) last = TestSupport.signUp("U" + i, 2);
        TestSupport.signIn(me);
        activity = Robolectric.buildActivity(MainDating.class).setup().get();
        pager = (RecyclerViewPager) activity.findViewById(R.id.viewpager);
        like = (Button) activity.findViewById(R.id.button14);
        // Waits for the holder at position 1, so every caller needs at least two profiles in Me's
        // search.
        card(1);
    }

    LayoutAdapter adapter() {
        return (LayoutAdapter) pager.getAdapter();
    }

    String name(int position) {
        return adapter().getAnketas().get(position).getName();
    }

    LayoutAdapter.SimpleViewHolder card(final int position) throws Exception {
        waitFor(() -> pager.findViewHolderForAdapterPosition(position) != null);
        return (LayoutAdapter.SimpleViewHolder) pager.findViewHolderForAdapterPosition(position);
    }

    void waitName(final int position, final String name) throws Exception {
        // Checks that the adapter exists and is long enough before reading, since the list grows
        // as batches arrive.
        waitFor(() -> adapter() != null && adapter().getItemCount() > position && name.equals(name(position)));
    }

    /** Scrolls to the page and waits till it settles; a negative page is only waited for. */
    void page(final int position) throws Exception {
        if (position >= 0) pager.smoothScrollToPosition(position);
        // Math.abs lets page(-1) wait for position 1 without scrolling.
        waitFor(() -> pager.getCurrentPosition() == Math.abs(position) && pager.getScrollState() == 0);
    }

    void shown(final View view, final int visibility) throws Exception {
        // Waits for both the visibility and the enabled state.
        waitFor(() -> view.getVisibility() == visibility && view.isEnabled());
    }

    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    void buySuperPowerOnServer() throws Exception {
        PurchaseData data = new PurchaseData();
        data.setProductId("superpower");
        // Records a superpower purchase for Me on the server directly, without the store.
        api(PostPurchaseData.class).getPurchaseData(data, me).execute();
    }

    @After
    public void tearDown() {
        MainDating.hasSuperPower = false;
        TestSupport.offline(false);
    }

    @Test
    public void browseTwoBatchesOnePagePerSwipeMoreAtTheEnd() throws Exception {
        TestSupport.startServer();
        // Only this test's users, so that its three batches serve them all.
        Class<?> server = ClassLoader.getSystemClassLoader().loadClass("server.AppServer");
        Field running = server.getDeclaredField("running"), users = server.getDeclaredField("users");
        running.setAccessible(true);
        users.setAccessible(true);
        ((Map<?, ?>) users.get(running.get(null))).clear();
        open(12);
        // With 12 users, newest first, U11 sits at 0, so U6 at position 5 means the first batch is
        // in.
        waitName(5, "U6");
        // The neighbouring card is drawn at 0.9 scale.
        assertEquals(0.9f, pager.getChildAt(1).getScaleX(), 0.01f);
        pager.fling(8000, 0);
        // A hard fling still moves just one page, so this waits for position 1.
        page(-1);
        // After the move, the card left behind is child 0 and is scaled down.
        assertEquals(0.9f, pager.getChildAt(0).getScaleX(), 0.01f);
        page(9);
        // Reaching page 9 loads the next batch, which puts U1 at position 10.
        waitName(10, "U1");
        // All are served: coming back to Profiles shows them again.
        activity.findViewById(R.id.button_messages).performClick();
        activity.findViewById(R.id.button_ruletka).performClick();
        // The Profiles fragment is recreated, so the pager is looked up again; U11 at 0 shows the
        // list starting over.
        activity.getFragmentManager().executePendingTransactions();
        pager = (RecyclerViewPager) activity.getFragmentManager().findFragmentById(R.id.mainlayuot).getView()
                .findViewById(R.id.viewpager);
        waitName(0, "U11");
    }

    @Test
    public void flipShowsDetailsWithOrWithoutValues() throws Exception {
        TestSupport.startServer();
        String full = TestSupport.signUp("Full", 2);
        // An array lets the listener set the flag; the socket opening as Full makes Full online.
        final boolean[] online = {false};
        new OkHttpClient().newWebSocket(new Request.Builder().header("X-Access-Token", full)
                .url(RuntimeEnvironment.getApplication().getString(R.string.domen) + "/v1/ws").build(), new WebSocketListener() {
            public void onOpen(WebSocket webSocket, Response response) {
                online[0] = true;
            }
        });
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("about", "Tea");
        api(PostProfile.class).getProfile(fields, full).execute();
        // Bare is registered with an empty about and no place fields.
        fields.put("email", "bare" + System.nanoTime() + "@test.com");
        fields.put("password", "secret");
        fields.put("name", "Bare");
        fields.put("about", "");
        api(PostRegistration.class).getCreate(fields).execute();
        // Full must be connected before open so that its card reads online.
        waitFor(() -> online[0]);
        open(0);
        // The newest first: Bare (no place, an empty about), then Full.
        LayoutAdapter.SimpleViewHolder bare = card(0);
        assertEquals("Country: | Region: | City: | Nothing about me yet | offline", bare.country.getText() + " | "
                + bare.region.getText() + " | " + bare.city.getText() + " | " + bare.about.getText() + " | " + bare.isOnlineText.getText());
        // A tap flips the card: the back shows and the photo hides.
        bare.card.performClick();
        shown(bare.backCard, View.VISIBLE);
        assertEquals(View.INVISIBLE, bare.imageView.getVisibility());
        LayoutAdapter.SimpleViewHolder full1 = card(1);
        // Full has a place, so the city label has text after the colon.
        assertTrue(full1.city.getText().toString().matches("City: \\S+.*"));
        assertEquals("Tea online", full1.about.getText() + " " + full1.isOnlineText.getText());
    }

    @Test
    public void likeHidesTheButtonForThatCardAndFailureReenablesIt() throws Exception {
        open(2);
        like.performClick();
        // The like hides the button for this card, and the server lists Me among last's likes.
        shown(like, View.INVISIBLE);
        assertEquals("Me", api(GetLikes.class).getLikes(last).execute().body().get(0).getName());
        page(1);
        // On the next card the button is visible again.
        assertEquals(View.VISIBLE, like.getVisibility());
        // No route to the server.
        TestSupport.offline(true);
        like.performClick();
        // A failed like shows and enables the button again with a toast, while card 0, liked
        // before, keeps it hidden.
        shown(like, View.VISIBLE);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        page(0);
        assertEquals(View.INVISIBLE, like.getVisibility());
        // Replies that come after leaving the screen: a failure, then a like.
        page(1);
        likeAndLeave();
        shown(like, View.VISIBLE);
        TestSupport.offline(false);
        activity.findViewById(R.id.button_ruletka).performClick();
        activity.getFragmentManager().executePendingTransactions();
        // Back on Profiles the fragment is new, so the button and the pager are looked up again.
        like = (Button) activity.findViewById(R.id.button14);
        pager = (RecyclerViewPager) activity.findViewById(R.id.viewpager);
        card(0);
        likeAndLeave();
        shown(like, View.INVISIBLE);
    }

    /** The reply is held till the screen has gone. */
    void likeAndLeave() {
        CountDownLatch reply = TestSupport.hold();
        like.performClick();
        activity.findViewById(R.id.button_messages).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reply.countDown();
    }

    @Test
    public void superPowerButtonSendsAndDropsTheCardOrShowsTheError() throws Exception {
        // Set before open so the button reads Send.
        MainDating.hasSuperPower = true;
        open(2);
        assertEquals("Send", like.getText().toString());
        // Not granted by the server: 403, the card stays and the error body is shown.
        like.performClick();
        // The toast shows the server's error text, and U1 stays at position 0.
        waitFor(() -> "No super power".equals(ShadowToast.getTextOfLatestToast()) && like.isEnabled());
        assertEquals("U1", name(0));
        buySuperPowerOnServer();
        like.performClick();
        // With super power granted on the server, sending drops U1, so U0 moves to position 0.
        waitName(0, "U0");
    }

    @Test
    public void superLikeFromTheCardOffersSuperPowerOn403() throws Exception {
        open(2);
        LayoutAdapter.SimpleViewHolder card = card(0);
        // Without super power, mess opens an offer whose button18 goes to the store, which is
        // unavailable.
        card.mess.performClick();
        shown(card.mess, View.VISIBLE);
        dialog().findViewById(R.id.button18).performClick();
        assertEquals("The store is not available: nothing was bought", ShadowToast.getTextOfLatestToast());
        assertFalse(MainDating.hasSuperPower);
        card.superPowerImage.performClick();
        shown(card.superPowerImage, View.VISIBLE);
        // button19 dismisses the offer.
        dialog().findViewById(R.id.button19).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        buySuperPowerOnServer();
        card.superPowerImage.performClick();
        // With the purchase on the server, the super-like goes through and both card buttons hide.
        shown(card.mess, View.INVISIBLE);
        assertEquals(View.INVISIBLE, card.superPowerImage.getVisibility());
        // The view, reused for another card, still super-likes.
        adapter().bindViewHolder(card, 1);
        shown(card.superPowerImage, View.VISIBLE);
        card.superPowerImage.performClick();
        // Polls until the second profile is marked as matching.
        waitFor(() -> adapter().getAnketas().get(1).getMatching());
    }

    @Test
    public void cardMenuComplainBlockAndClose() throws Exception {
        open(11);
        waitName(9, "U1");
        card(0).blockImageView.performClick();
        Dialog menu = dialog();
        // The menu names the card's profile, U10, the newest of 11.
        assertEquals("U10", ((TextView) menu.findViewById(R.id.textView21)).getText().toString());
        menu.findViewById(R.id.textView22).performClick();
        Dialog complain = dialog();
        ((Spinner) complain.findViewById(R.id.textView18)).setSelection(2);
        // Picking a reason and sending the complaint closes the menu and drops U10, so U9 leads
        // and U0 moves up to position 9.
        complain.findViewById(R.id.button18).performClick();
        assertFalse(menu.isShowing());
        assertEquals("U9", name(0));
        waitName(9, "U0");
        card(0).blockImageView.performClick();
        dialog().findViewById(R.id.textView23).performClick();
        // textView23 then button18 blocks U9, and U8 leads.
        dialog().findViewById(R.id.button18).performClick();
        assertEquals("U8", name(0));
        card(0).blockImageView.performClick();
        menu = dialog();
        // textView24 closes the menu without removing anyone.
        menu.findViewById(R.id.textView24).performClick();
        assertFalse(menu.isShowing());
        // The complaint reached the server: U10 has left my search, the blocked U9 has not.
        api(GetProfile.class).getProfile(me).execute();
        assertEquals("U9", api(GetSearch.class).getSearch(me).execute().body().get(0).getName());
        // With no network the refill after a removal gives up.
        TestSupport.offline(true);
        card(0).blockImageView.performClick();
        dialog().findViewById(R.id.textView23).performClick();
        dialog().findViewById(R.id.button18).performClick();
        // After 50 idle steps, TestSupport.attempts must not grow over 20 more, so the refill has
        // stopped retrying.
        TestSupport.idle(50);
        int tries = TestSupport.attempts;
        TestSupport.idle(20);
        assertEquals(tries, TestSupport.attempts);
    }
}
