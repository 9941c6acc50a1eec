package com.dorbenex.ads.cheetahdating;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dorbenex.ads.cheetahdating.Adapters.RetrofitConnector;
import com.dorbenex.ads.cheetahdating.Model.API.GetProfile;
import com.dorbenex.ads.cheetahdating.Model.Profile;
import com.dorbenex.ads.cheetahdating.Model.Singleton;
import com.dorbenex.ads.cheetahdating.layout.Draw;
import com.dorbenex.ads.cheetahdating.layout.FreeTrial;
import com.dorbenex.ads.cheetahdating.layout.NewProfile;
import com.dorbenex.ads.cheetahdating.layout.Purchase;
import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static android.preference.PreferenceManager.getDefaultSharedPreferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen, sign in, profile creation and the purchase offers, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        Singleton.getInstance().setSubscribe(null);
    }

    MainActivity start() {
        return a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    void waitToast(final String text) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    void assertMainDating() throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals(MainDating.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    Profile profile(String token) throws Exception {
        return new RetrofitConnector(a.getString(R.string.domen)).getRetrofit().create(GetProfile.class).getProfile(token).execute().body();
    }

    Fragment screen() {
        return a.getFragmentManager().findFragmentById(R.id.activity_main);
    }

    @Test
    public void startScreenAndKeptToken() throws Exception {
        start();
        assertEquals("E-mail", ((EditText) a.findViewById(R.id.start_email)).getHint().toString());
        assertEquals("Password", ((EditText) a.findViewById(R.id.start_password)).getHint().toString());
        assertEquals("Sign in", text(R.id.start_sign_in));
        assertEquals("Create profile", text(R.id.start_create));

        TestSupport.signIn(TestSupport.signUp("Kept", 1));
        Singleton.getInstance().setProfile(null);
        start();
        assertMainDating();
        assertEquals("Kept", Singleton.getInstance().getProfile().getName());

        getDefaultSharedPreferences(a).edit().putString("token", "refused").commit();
        start();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.start_screen).getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(a.isFinishing());
    }

    @Test
    public void signInAndItsErrors() throws Exception {
        String token = TestSupport.signUp("Ann", 2);
        start();
        String email = profile(token).getEmail();
        type(R.id.start_email, email);
        click(R.id.start_sign_in);
        assertEquals("Enter your e-mail and password", ShadowToast.getTextOfLatestToast());
        type(R.id.start_password, "wrong");
        click(R.id.start_sign_in);
        waitToast("Wrong e-mail or password");
        assertFalse(a.isFinishing());
        assertNull(getDefaultSharedPreferences(a).getString("token", null));

        type(R.id.start_password, "secret");
        click(R.id.start_sign_in);
        assertMainDating();
        assertEquals(token, getDefaultSharedPreferences(a).getString("token", null));
        assertEquals(token, Singleton.getInstance().getToken());
        assertEquals(email, Singleton.getInstance().getProfile().getEmail());
    }

    void waitSpinner(final int id, final String first) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Spinner s = (Spinner) a.findViewById(id);
                return s.getAdapter() != null && first.equals(s.getAdapter().getItem(0));
            }
        });
    }

    @Test
    public void createProfile() throws Exception {
        start();
        String taken = profile(TestSupport.signUp("Taken", 1)).getEmail();
        click(R.id.start_create);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        File file = new File(a.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(getMainLooper()).idle();
        assertTrue(screen() instanceof Draw);

        click(R.id.button12);
        assertTrue(screen() instanceof NewProfile);
        assertEquals(300, NewProfile.bitmap.getWidth());
        waitSpinner(R.id.spinner_city, "London");
        ((Spinner) a.findViewById(R.id.spinner_country)).setSelection(1);
        waitSpinner(R.id.spinner_region, "Bavaria");
        ((Spinner) a.findViewById(R.id.spinner_region)).setSelection(1);
        waitSpinner(R.id.spinner_city, "Berlin");

        type(R.id.new_name, "Nina");
        type(R.id.new_password, "pw");
        type(R.id.new_email, "not an e-mail");
        click(R.id.new_create);
        waitToast("This e-mail is taken or not valid");
        ShadowToast.reset();
        type(R.id.new_email, taken);
        click(R.id.new_create);
        waitToast("This e-mail is taken or not valid");
        assertNull(getDefaultSharedPreferences(a).getString("token", null));

        type(R.id.new_email, "nina" + System.nanoTime() + "@test.com");
        click(R.id.new_create);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen() instanceof Purchase;
            }
        });
        String token = getDefaultSharedPreferences(a).getString("token", null);
        Profile p = profile(token);
        assertEquals("Nina", p.getName());
        assertEquals("Berlin", p.getCity());
        assertNotNull(p.getPhotoLarge());
        assertNotNull(p.getPhotoSmall());
        assertEquals(p.getPhotoLarge(), Singleton.getInstance().getProfile().getPhotoLarge());
    }

    @Test
    public void firstOfferRingBuyAndClose() throws Exception {
        start();
        a.getFragmentManager().beginTransaction().replace(R.id.activity_main, Purchase.newInstance(null, null)).commit();
        shadowOf(getMainLooper()).idle();
        View buy = a.findViewById(R.id.button8);
        assertEquals(View.GONE, buy.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.info1).getVisibility());
        for (int i = 0; i < 300 && buy.getVisibility() != View.VISIBLE; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(100, ((DonutProgress) a.findViewById(R.id.donut_progress)).getProgress(), 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.info1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.info2).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageView13).getVisibility());

        click(R.id.button8);
        assertEquals("The store is not available: nothing was bought", ShadowToast.getTextOfLatestToast());
        assertNull(Singleton.getInstance().getSubscribe());
        click(R.id.imageView13);
        assertTrue(screen() instanceof FreeTrial);
    }

    @Test
    public void freeTrialUnpaidThenGoesOn() throws Exception {
        start();
        a.getFragmentManager().beginTransaction().replace(R.id.activity_main, new FreeTrial()).commit();
        shadowOf(getMainLooper()).idle();
        click(R.id.trial_subscribe);
        assertEquals("The store is not available: nothing was bought", ShadowToast.getTextOfLatestToast());
        assertNull(Singleton.getInstance().getSubscribe());
        click(R.id.trial_skip);
        assertMainDating();
    }

    @Test
    public void reportedPurchaseIsPostedAndSubscribes() throws Exception {
        start();
        PurchaseInfo info = new PurchaseInfo("{\"orderId\":\"o1\",\"packageName\":\"p\",\"productId\":\"subscribe\","
                + "\"purchaseTime\":5,\"purchaseToken\":\"t\"}", "sig");
        a.onProductPurchased("subscribe", new TransactionDetails(info));
        waitToast("Error");
        assertNull(Singleton.getInstance().getSubscribe());

        TestSupport.signIn(TestSupport.signUp("Payer", 1));
        a.onProductPurchased("subscribe", new TransactionDetails(info));
        assertMainDating();
        assertEquals("o1", Singleton.getInstance().getSubscribe().getOrderId());
        assertEquals(5L, (long) Singleton.getInstance().getSubscribe().getPurchaseTime());
    }
}
