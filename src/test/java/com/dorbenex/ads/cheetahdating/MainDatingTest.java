/*
 * Checks MainDating's bottom buttons, its screen titles, its foreground flag and its billing
 * paths. open starts the server, signs up and signs in a user, and builds the activity through a
 * controller that is kept for lifecycle calls. shown clicks a button, flushes pending fragment
 * transactions and returns the fragment in the main container. The billing test checks that
 * hasSuperPower is set only by a purchase passed to onProductPurchased or restored at start. It
 * also checks that the server's superlike answer follows that purchase.
 */
package com.dorbenex.ads.cheetahdating;

import android.app.Fragment;
import android.preference.PreferenceManager;

import com.anjlab.android.iab.v3.*;
import com.dorbenex.ads.cheetahdating.Model.API.*;
import com.dorbenex.ads.cheetahdating.layout.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static com.dorbenex.ads.cheetahdating.TestSupport.api;
import static org.junit.Assert.*;

/** The main screen: its buttons and billing. */
@RunWith(RobolectricTestRunner.class)
public class MainDatingTest {
    String me;
    ActivityController<MainDating> controller;
    MainDating activity;

    void open() throws Exception {
        TestSupport.startServer();
        me = TestSupport.signUp("Me", 2);
        TestSupport.signIn(me);
        controller = Robolectric.buildActivity(MainDating.class).setup();
        activity = controller.get();
    }

    Fragment shown(int button) {
        // A button of 0 means no click, which reads the fragment shown at start;
        // executePendingTransactions makes the swap visible before the lookup.
        if (button != 0) activity.findViewById(button).performClick();
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.mainlayuot);
    }

    boolean foreground() {
        // False is the default, so a missing key reads as not in the foreground.
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isInForeground", false);
    }

    @Test
    public void opensOnProfilesAndButtonsSwitchScreens() throws Exception {
        open();
        assertTrue(shown(0) instanceof Ruletka);
        assertEquals("Profiles", activity.getTitle());
        assertTrue(foreground());
        assertTrue(shown(R.id.button_messages) instanceof Messages);
        assertEquals("Messages", activity.getTitle());
        assertTrue(shown(R.id.button_profile) instanceof EditProfile);
        assertEquals("Profile", activity.getTitle());
        assertTrue(shown(R.id.button_ruletka) instanceof Ruletka);
        assertEquals("Profiles", activity.getTitle());
        // Pausing through the controller must clear the flag.
        controller.pause();
        assertFalse(foreground());
    }

    @Test
    public void storeAnswersUnpaidAndOnlyAReportedPurchaseGrantsSuperPower() throws Exception {
        open();
        String other = TestSupport.signUp("Other", 1);
        activity.buyMoreLike();
        assertEquals("The store is not available: nothing was bought", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity.buySuperPower();
        assertEquals("The store is not available: nothing was bought", ShadowToast.getTextOfLatestToast());
        // With no store both buys only toast; the flag stays false and the server refuses the
        // superlike with 403.
        assertFalse(MainDating.hasSuperPower);
        assertEquals(403, superLike(other));
        // The purchase is reported the way the billing client would report it; the flag is polled
        // because it is set only after the server has taken the purchase.
        activity.onProductPurchased("superpower", new TransactionDetails(new PurchaseInfo(
                TestSupport.purchase("superpower", false), "")));
        TestSupport.waitFor(() -> MainDating.hasSuperPower);
        // hasSuperPower is static and outlives the activity, so it is reset by hand to keep it
        // from leaking into the next check or test.
        MainDating.hasSuperPower = false;
        assertEquals(200, superLike(other));
        // The billing client's record of the store's purchase restores it at the next start.
        TestSupport.storeAnswers(MainDating.SUPER_POWER, false);
        Robolectric.buildActivity(MainDating.class).setup();
        assertTrue(MainDating.hasSuperPower);
        MainDating.hasSuperPower = false;
    }

    int superLike(String other) throws Exception {
        Long id = api(GetProfile.class).getProfile(other).execute().body().getId();
        // The path carries the target's numeric id, and the request is sent with my token; only
        // the HTTP code is returned.
        return api(PostSuperLike.class).getSuperLike("/v1/superlike/" + id, me).execute().code();
    }
}
