/*
 * Handles the app's start. A sign-in or a kept token leads to loadProfile, which fetches the
 * user's own profile, fills the Singleton and opens MainDating. Create picks a photo through the
 * system picker and puts the Draw editor into the activity's root container. A BillingProcessor
 * owned here gets activity results first, and a purchase is posted to the server before the main
 * screen opens. Each network call builds its own Retrofit client on the domen string's base URL.
 */
package com.dorbenex.ads.cheetahdating;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dorbenex.ads.cheetahdating.Adapters.RetrofitConnector;
import com.dorbenex.ads.cheetahdating.Model.API.GetProfile;
import com.dorbenex.ads.cheetahdating.Model.API.PostAuth;
import com.dorbenex.ads.cheetahdating.Model.API.PostPurchaseData;
import com.dorbenex.ads.cheetahdating.Model.Auth;
import com.dorbenex.ads.cheetahdating.Model.Profile;
import com.dorbenex.ads.cheetahdating.Model.PurchaseData;
import com.dorbenex.ads.cheetahdating.Model.Singleton;
import com.dorbenex.ads.cheetahdating.layout.Draw;
import com.dorbenex.ads.cheetahdating.service.MyFirebaseMessagingService;

import java.io.FileNotFoundException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The start screen in R.id.activity_main: sign in, or create a profile from a picked photo (the
 * editor, the new profile form and the purchase offers then follow in the same container). A kept
 * token goes straight to MainDating. It is the billing handler for the trial subscription.
 */
public class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    /**
     * The product id used both to start the subscription and to look it up in the billing client's
     * record.
     */
    public static final String SUBSCRIBE = "subscribe";
    /**
     * The request code for the photo pick, checked in onActivityResult once billing has declined
     * the result.
     */
    static final int PICK_IMAGE = 1;

    BillingProcessor bp;
    View startScreen;
    EditText email;
    EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This activity is the billing handler, so purchase and error callbacks arrive in the
        // overrides below; release in onDestroy pairs with it.
        bp = new BillingProcessor(this, null, this);
        startScreen = findViewById(R.id.start_screen);
        email = (EditText) findViewById(R.id.start_email);
        password = (EditText) findViewById(R.id.start_password);
        findViewById(R.id.start_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        findViewById(R.id.start_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts any image type, and the chosen content URI comes back to
                // onActivityResult under PICK_IMAGE.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });
        // A token saved by an earlier sign-in skips the form. The start screen stays hidden while
        // the profile loads and returns only if the load fails or the token is refused.
        String token = PreferenceManager.getDefaultSharedPreferences(this).getString("token", null);
        if (token != null) {
            startScreen.setVisibility(View.GONE);
            loadProfile(token);
        }
    }

    void signIn() {
        // Only emptiness is checked, and any other text is sent as typed.
        if (email.getText().length() == 0 || password.getText().length() == 0) {
            Toast.makeText(this, getString(R.string.start_empty_field), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("email", email.getText().toString());
        map.put("password", password.getText().toString());
        PostAuth postAuth = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(PostAuth.class);
        Call<Auth> call = postAuth.getAuth(map);
        call.enqueue(new Callback<Auth>() {
            @Override
            public void onResponse(Call<Auth> call, Response<Auth> response) {
                // Retrofit gives a null body for error statuses, so any server refusal reads here
                // as a wrong password.
                if (response.body() != null) {
                    String token = response.body().getToken();
                    // Saved before the profile loads, so the token is kept across restarts even if
                    // that load fails.
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString("token", token).apply();
                    loadProfile(token);
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.start_wrong_password), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Auth> call, Throwable t) {
                Toast.makeText(MainActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the own profile with the token and opens MainDating; a refused token leaves the
     * start screen showing.
     */
    void loadProfile(final String token) {
        GetProfile getProfile = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(GetProfile.class);
        Call<Profile> call = getProfile.getProfile(token);
        call.enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                if (response.body() != null) {
                    // Token and profile go into the Singleton only once the server accepts the
                    // token.
                    Singleton.getInstance().setToken(token);
                    Singleton.getInstance().setProfile(response.body());
                    MyFirebaseMessagingService.postToken(MainActivity.this);
                    // Only a store purchase is in the billing client's record.
                    TransactionDetails subscription = bp.getSubscriptionTransactionDetails(SUBSCRIBE);
                    // Null when the billing record has no such subscription, and then none is set
                    // here.
                    if (subscription != null) {
                        Singleton.getInstance().setSubscribe(purchaseData(subscription));
                    }
                    openMainDating();
                } else {
                    // Shown again because onCreate hides it before loading a kept token.
                    startScreen.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                startScreen.setVisibility(View.VISIBLE);
                Toast.makeText(MainActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void openMainDating() {
        startActivity(new Intent(this, MainDating.class));
        // Finishing takes the start screen off the back stack, so Back from MainDating doesn't
        // return here.
        finish();
    }

    /**
     * The picture the system picker answered with, or null when it can't be read.
     */
    public static Bitmap readBitmap(Context context, Intent data) {
        try {
            // Yields null both when the URI can't be opened and when BitmapFactory can't decode
            // the data.
            return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(data.getData()));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing client checks the result against its own request first, and a result it
        // takes goes no further.
        if (bp.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            Bitmap bitmap = readBitmap(this, data);
            if (bitmap != null) {
                startScreen.setVisibility(View.GONE);
                // replace swaps only fragments, not the start views already in the container,
                // which is why the start screen is hidden first.
                getFragmentManager().beginTransaction().replace(R.id.activity_main, Draw.newInstance(bitmap)).commit();
            }
        }
    }

    // Without a store the billing client answers false and nothing is subscribed.
    public void trialSubscribe() {
        if (!bp.subscribe(this, SUBSCRIBE)) {
            // When the flow does start, any purchase made is reported through onProductPurchased.
            Toast.makeText(this, getString(R.string.main_store_unavailable), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A subscription reported by the store is sent to the server; once it is recorded it is the
     * active one and the main screen opens.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Built before posting so the same data can go into the Singleton once the server answers.
        final PurchaseData purchaseData = purchaseData(details);
        postPurchase(this, details, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only status 200 records the subscription and moves on; other codes do nothing
                // here.
                if (response.code() == 200) {
                    Singleton.getInstance().setSubscribe(purchaseData);
                    openMainDating();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(MainActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a store purchase to the server with the kept token.
     */
    public static void postPurchase(Context context, TransactionDetails details, Callback<Void> callback) {
        PostPurchaseData postPurchaseData = new RetrofitConnector(context.getString(R.string.domen)).getRetrofit().create(PostPurchaseData.class);
        // Read from preferences rather than the Singleton, and null if no token was ever saved.
        String token = PreferenceManager.getDefaultSharedPreferences(context).getString("token", null);
        postPurchaseData.getPurchaseData(purchaseData(details), token).enqueue(callback);
    }

    static PurchaseData purchaseData(TransactionDetails details) {
        PurchaseData purchaseData = new PurchaseData();
        purchaseData.setOrderId(details.orderId);
        purchaseData.setPackageName(details.purchaseInfo.purchaseData.packageName);
        purchaseData.setProductId(details.productId);
        // getTime turns the purchase Date into milliseconds since the epoch.
        purchaseData.setPurchaseTime(details.purchaseTime.getTime());
        purchaseData.setPurchaseToken(details.purchaseToken);
        return purchaseData;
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

    @Override
    protected void onDestroy() {
        // Pairs with the BillingProcessor created in onCreate.
        bp.release();
        super.onDestroy();
    }
}
