/*
 * Helpers shared by the Robolectric tests. The server is started through the system class loader
 * at the app's domen URL. Users are registered and signed in through the app's own Retrofit
 * interfaces, purchase data is fed to the billing library, and conditions are polled while the
 * main looper is idled. offline and hold change the JVM-wide default ProxySelector, which stays
 * changed until it is replaced; offline(false) puts back the selector captured when the class
 * loaded.
 */
package com.dorbenex.ads.cheetahdating;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.dorbenex.ads.cheetahdating.Adapters.RetrofitConnector;
import com.dorbenex.ads.cheetahdating.Model.API.GetProfile;
import com.dorbenex.ads.cheetahdating.Model.API.PostRegistration;
import com.dorbenex.ads.cheetahdating.Model.Singleton;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static android.os.Looper.getMainLooper;
import static android.preference.PreferenceManager.getDefaultSharedPreferences;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test steps: the stand-in server (once per JVM: the system class loader's copy), a fresh
 * user (password "secret") and its sign-in, polling with the main looper idled (fails after 10 s).
 */
public class TestSupport {
    /**
     * Captured once, when the class loads, so offline(false) restores it even over stacked holds.
     */
    static final ProxySelector PROXY = ProxySelector.getDefault();
    /** Connections tried while offline. */
    static volatile int attempts;

    /** Robolectric's TabHost shadow adds no tab views; these (robolectric.properties) let the real TabHost run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * An empty shadow for TabSpec as well, so the real TabSpec code runs.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    public static void startServer() throws Exception {
        // Reflection through the system class loader reaches one AppServer class for all tests,
        // while a direct call would resolve the class through the loader that loaded this one.
        ClassLoader.getSystemClassLoader().loadClass("server.AppServer").getMethod("start", String.class)
                .invoke(null, domen());
    }

    public static String signUp(String name, int gender) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        // nanoTime keeps each address unique, since the server keeps its users for the whole run.
        map.put("email", "u" + System.nanoTime() + "@test.com");
        map.put("password", "secret");
        map.put("name", name);
        map.put("gender", gender);
        JsonObject place = new JsonParser().parse(new InputStreamReader(
                TestSupport.class.getResourceAsStream("/dictionary.json"))).getAsJsonObject();
        // The keys come in pairs: an array, then the id field of its first element. Traced:
        // countries[0] gives countryId, its regions[0] gives regionId, and that region's cities[0]
        // gives cityId, so every user made here lives in the first city listed.
        String[] keys = {"countries", "countryId", "regions", "regionId", "cities", "cityId"};
        for (int i = 0; i < keys.length; i += 2) {
            place = place.getAsJsonArray(keys[i]).get(0).getAsJsonObject();
            map.put(keys[i + 1], place.get("id").getAsLong());
        }
        // A refused sign-up gives a null body, and this call then throws, failing the calling
        // test.
        return api(PostRegistration.class).getCreate(map).execute().body().getToken();
    }

    public static void signIn(String token) throws Exception {
        // Puts the user where the app looks: Singleton for the running app, and default
        // preferences under "token" for the next start. commit writes at once, so an activity
        // built next sees it.
        Singleton.getInstance().setToken(token);
        Singleton.getInstance().setProfile(api(GetProfile.class).getProfile(token).execute().body());
        getDefaultSharedPreferences(getApplication()).edit().putString("token", token).commit();
    }

    /** The store's data of a purchase, order "o1"; a subscription renews itself. */
    public static String purchase(String product, boolean subscription) {
        // For ("subscribe", true) this gives
        // {"orderId":"o1","productId":"subscribe","purchaseTime":1,"purchaseToken":"t1","autoRenewing":true}.
        return "{\"orderId\":\"o1\",\"productId\":\"" + product + "\",\"purchaseTime\":1,\"purchaseToken\":\"t1\""
                + (subscription ? ",\"autoRenewing\":true}" : "}");
    }

    /** The store's answer to a purchase, which the billing client records (its request code 32459). */
    public static void storeAnswers(String product, boolean subscription) {
        Intent answer = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "")
                .putExtra("INAPP_PURCHASE_DATA", purchase(product, subscription));
        // A processor of its own on the application context records the purchase where the app's
        // processor finds it at the next start, as startScreenAndKeptToken checks.
        new BillingProcessor(getApplication(), null, null).handleActivityResult(32459, Activity.RESULT_OK, answer);
    }

    public static void waitFor(Callable<Boolean> c) throws Exception {
        // The condition is checked first, so one already true returns at once. Each failed round
        // sleeps 20 ms of real time so server and network threads progress, then moves the looper
        // clock 20 ms so posted and delayed work runs. The deadline is on the real clock.
        long end = System.currentTimeMillis() + 10000;
        while (!c.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main looper every 20 ms for the given number of rounds. */
    public static void idle(int rounds) throws Exception {
        // Unlike waitFor, idle() runs only what is already due and does not move the looper clock.
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    public static <T> T api(Class<T> type) {
        // A new Retrofit on each call, aimed at the same domen address as the app.
        return new RetrofitConnector(domen()).getRetrofit().create(type);
    }

    /** Connections fail while the proxy is a closed port. */
    public static void offline(boolean off) {
        ProxySelector.setDefault(off ? new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // Counted on each select, so a test can see how many connections were tried while
                // offline.
                attempts++;
                // Every URI gets this same proxy, so no call reaches the server.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        } : PROXY);
    }

    /** New connections wait till the latch is counted down, then go on as before. */
    public static CountDownLatch hold() {
        final CountDownLatch latch = new CountDownLatch(1);
        // Captured now, so a hold placed over offline or over another hold passes connections on
        // to it once released.
        final ProxySelector next = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                try {
                    // Blocks the thread that is connecting, not the test thread. After countDown
                    // every await returns at once, so later connections pass straight on. An
                    // interrupt makes the selection throw.
                    latch.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return next.select(uri);
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        // The caller releases connections by counting down; until then they wait, and this
        // selector stays installed until it is replaced.
        return latch;
    }

    private static String domen() {
        // Host and port come from the app's domen string resource, so the tests and the app use
        // one address.
        return getApplication().getString(R.string.domen);
    }
}
