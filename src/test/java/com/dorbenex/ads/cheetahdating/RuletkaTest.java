package com.dorbenex.ads.cheetahdating;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbenex.ads.cheetahdating.Adapters.LayoutAdapter;
import com.dorbenex.ads.cheetahdating.Adapters.RetrofitConnector;
import com.dorbenex.ads.cheetahdating.Model.API.GetLikes;
import com.dorbenex.ads.cheetahdating.Model.API.GetProfile;
import com.dorbenex.ads.cheetahdating.Model.API.GetSearch;
import com.dorbenex.ads.cheetahdating.Model.API.PostProfile;
import com.dorbenex.ads.cheetahdating.Model.API.PostPurchaseData;
import com.dorbenex.ads.cheetahdating.Model.API.PostRegistration;
import com.dorbenex.ads.cheetahdating.Model.Anketa;
import com.dorbenex.ads.cheetahdating.Model.PurchaseData;
import com.dorbenex.ads.cheetahdating.Views.RecyclerViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Browsing profiles in Ruletka on the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RuletkaTest {
    static final ProxySelector DIRECT = ProxySelector.getDefault();
    String me;
    List<String> others = new ArrayList<>();
    MainDating activity;
    RecyclerViewPager pager;
    Button like;

    /** Me first, then others "U0".. (newest first in my search), then the main screen. */
    void open(int n) throws Exception {
        TestSupport.startServer();
        me = TestSupport.signUp("Me", 1);
        for (int i = 0; i < n; i++) others.add(TestSupport.signUp("U" + i, 2));
        TestSupport.signIn(me);
        activity = Robolectric.buildActivity(MainDating.class).setup().get();
        pager = (RecyclerViewPager) activity.findViewById(R.id.viewpager);
        like = (Button) activity.findViewById(R.id.button14);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null && pager.getChildCount() > 1;
            }
        });
    }

    LayoutAdapter adapter() {
        return (LayoutAdapter) pager.getAdapter();
    }

    String name(int position) {
        return adapter().getAnketas().get(position).getName();
    }

    LayoutAdapter.SimpleViewHolder card(final int position) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return (LayoutAdapter.SimpleViewHolder) pager.findViewHolderForAdapterPosition(position);
    }

    void waitName(final int position, final String name) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter().getItemCount() > position && name.equals(name(position));
            }
        });
    }

    void page(final int position) throws Exception {
        pager.smoothScrollToPosition(position);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getCurrentPosition() == position && pager.getScrollState() == 0;
            }
        });
    }

    void waitShown(final View view, final int visibility) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.getVisibility() == visibility && view.isEnabled();
            }
        });
    }

    Dialog waitDialog() throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    <T> T api(Class<T> type) {
        return new RetrofitConnector(RuntimeEnvironment.getApplication().getString(R.string.domen)).getRetrofit().create(type);
    }

    void buySuperPowerOnServer() throws Exception {
        PurchaseData data = new PurchaseData();
        data.setProductId("superpower");
        assertEquals(200, api(PostPurchaseData.class).getPurchaseData(data, me).execute().code());
    }

    @After
    public void tearDown() {
        MainDating.hasSuperPower = false;
        ProxySelector.setDefault(DIRECT);
    }

    @Test
    public void browseTwoBatchesOnePagePerSwipeAndMoreAtTheEnd() throws Exception {
        open(12);
        waitName(5, "U6");
        assertEquals("U11", name(0));
        assertEquals(10, adapter().getItemCount());
        assertEquals(0.9f, pager.getChildAt(1).getScaleX(), 0.01f);
        pager.fling(8000, 0);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getCurrentPosition() > 0 && pager.getScrollState() == 0;
            }
        });
        assertEquals(1, pager.getCurrentPosition());
        assertEquals(0.9f, pager.getChildAt(0).getScaleX(), 0.01f);
        page(9);
        waitName(10, "U1");
    }

    @Test
    public void flipShowsDetailsWithOrWithoutValues() throws Exception {
        TestSupport.startServer();
        String full = TestSupport.signUp("Full", 2);
        final AtomicBoolean online = new AtomicBoolean();
        new OkHttpClient().newWebSocket(new Request.Builder().url(RuntimeEnvironment.getApplication().getString(R.string.domen) + "/v1/ws")
                .header("X-Access-Token", full).build(), new WebSocketListener() {
            public void onOpen(WebSocket webSocket, okhttp3.Response response) {
                online.set(true);
            }
        });
        HashMap<String, Object> about = new HashMap<>();
        about.put("about", "Tea and books");
        api(PostProfile.class).getProfile(about, full).execute();
        HashMap<String, Object> bare = new HashMap<>();
        bare.put("email", "bare" + System.nanoTime() + "@test.com");
        bare.put("password", "secret");
        bare.put("name", "Bare");
        api(PostRegistration.class).getCreate(bare).execute();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return online.get();
            }
        });
        open(0);
        // The newest users come first: Bare, then Full.
        LayoutAdapter.SimpleViewHolder bareCard = card(0);
        assertEquals("Country:", bareCard.country.getText().toString());
        assertEquals("City:", bareCard.city.getText().toString());
        assertEquals(activity.getString(R.string.empty_about), bareCard.about.getText().toString());
        assertEquals("offline", bareCard.isOnlineText.getText().toString());
        bareCard.card.performClick();
        waitShown(bareCard.backCard, View.VISIBLE);
        assertEquals(View.INVISIBLE, bareCard.imageView.getVisibility());
        bareCard.card.performClick();
        waitShown(bareCard.imageView, View.VISIBLE);
        assertEquals(View.INVISIBLE, bareCard.backCard.getVisibility());
        LayoutAdapter.SimpleViewHolder fullCard = card(1);
        assertEquals("Full", fullCard.backName.getText().toString());
        assertTrue(fullCard.country.getText().toString().matches("Country: \\S.*"));
        assertTrue(fullCard.region.getText().toString().matches("Region: \\S.*"));
        assertEquals("Tea and books", fullCard.about.getText().toString());
        assertEquals("online", fullCard.isOnlineText.getText().toString());
    }

    @Test
    public void likeHidesTheButtonForThatCardAndFailureReenablesIt() throws Exception {
        open(2);
        like.performClick();
        waitShown(like, View.INVISIBLE);
        assertEquals("Me", api(GetLikes.class).getLikes(others.get(1)).execute().body().get(0).getName());
        page(1);
        assertEquals(View.VISIBLE, like.getVisibility());
        // No route to the server: the request fails.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        like.performClick();
        waitShown(like, View.VISIBLE);
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        ProxySelector.setDefault(DIRECT);
        page(0);
        assertEquals(View.INVISIBLE, like.getVisibility());
    }

    @Test
    public void superPowerButtonSendsAndDropsTheCardOrShowsTheError() throws Exception {
        MainDating.hasSuperPower = true;
        open(2);
        assertEquals(activity.getString(R.string.send), like.getText().toString());
        // Not granted by the server yet: 403, the card stays and its error text is shown.
        like.performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null && like.isEnabled();
            }
        });
        assertEquals("U1", name(0));
        buySuperPowerOnServer();
        like.performClick();
        waitName(0, "U0");
    }

    @Test
    public void superLikeFromTheCardOffersSuperPowerOn403() throws Exception {
        open(1);
        LayoutAdapter.SimpleViewHolder card = card(0);
        card.mess.performClick();
        waitShown(card.mess, View.VISIBLE);
        waitDialog().findViewById(R.id.button18).performClick();
        assertEquals(activity.getString(R.string.main_store_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(MainDating.hasSuperPower);
        ShadowDialog.reset();
        card.superPowerImage.performClick();
        waitShown(card.superPowerImage, View.VISIBLE);
        waitDialog().findViewById(R.id.button19).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        buySuperPowerOnServer();
        card.superPowerImage.performClick();
        waitShown(card.mess, View.INVISIBLE);
        assertEquals(View.INVISIBLE, card.superPowerImage.getVisibility());
        assertTrue(adapter().getAnketas().get(0).getMatching());
    }

    @Test
    public void cardMenuComplainBlockAndClose() throws Exception {
        open(11);
        waitName(9, "U1");
        card(0).blockImageView.performClick();
        Dialog menu = waitDialog();
        assertEquals("U10", ((TextView) menu.findViewById(R.id.textView21)).getText().toString());
        menu.findViewById(R.id.textView22).performClick();
        Dialog complain = waitDialog();
        ((Spinner) complain.findViewById(R.id.textView18)).setSelection(2);
        complain.findViewById(R.id.button18).performClick();
        assertEquals("U9", name(0));
        waitName(9, "U0");
        assertFalse(menu.isShowing());
        card(0).blockImageView.performClick();
        waitDialog().findViewById(R.id.textView23).performClick();
        waitDialog().findViewById(R.id.button18).performClick();
        assertEquals("U8", name(0));
        card(0).blockImageView.performClick();
        menu = waitDialog();
        menu.findViewById(R.id.textView24).performClick();
        assertFalse(menu.isShowing());
        // The complaint reached the server: U10 is gone from my search, unlike the blocked U9.
        api(GetProfile.class).getProfile(me).execute();
        List<String> names = new ArrayList<>();
        for (Anketa anketa : api(GetSearch.class).getSearch(me).execute().body()) names.add(anketa.getName());
        assertFalse(names.contains("U10"));
        assertTrue(names.contains("U9"));
    }
}
