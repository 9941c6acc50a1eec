/*
 * Registers a new account from a form shown under the already edited photo. Create runs three
 * asynchronous requests in a chain: the e-mail check, then sign-up, then the photo upload, each
 * started only from the previous one's successful callback. The token from sign-up is stored in
 * default preferences and in Singleton before the upload, because uploadPhoto reads it from
 * Singleton. After the upload the Purchase offer replaces the whole activity content.
 */
package com.dorbenex.ads.cheetahdating.layout;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dorbenex.ads.cheetahdating.Adapters.RetrofitConnector;
import com.dorbenex.ads.cheetahdating.Model.API.PostRegistration;
import com.dorbenex.ads.cheetahdating.Model.API.PostUpdatePhoto;
import com.dorbenex.ads.cheetahdating.Model.API.PostValidate;
import com.dorbenex.ads.cheetahdating.Model.Profile;
import com.dorbenex.ads.cheetahdating.Model.Registration;
import com.dorbenex.ads.cheetahdating.Model.Singleton;
import com.dorbenex.ads.cheetahdating.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The new profile form under the edited photo: name, e-mail, password, gender, place and about.
 * Create checks the e-mail, signs up, keeps the token, uploads the photo with a thumbnail and
 * opens the first purchase offer.
 */
public class NewProfile extends Fragment {
    // Purchase recycles it when it opens.
    public static Bitmap bitmap;

    ImageView photo;
    EditText name;
    EditText email;
    EditText password;
    EditText about;
    RadioGroup gender;
    PlacePicker placePicker;

    public static NewProfile newInstance(Bitmap bitmap) {
        // The bitmap goes into the static field rather than into fragment arguments, so it is
        // shared with any later NewProfile instance and with Purchase.
        NewProfile.bitmap = bitmap;
        return new NewProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_profile, container, false);
        photo = (ImageView) view.findViewById(R.id.new_photo);
        // Shows the static bitmap, so newInstance must have run first.
        photo.setImageBitmap(bitmap);
        name = (EditText) view.findViewById(R.id.new_name);
        email = (EditText) view.findViewById(R.id.new_email);
        password = (EditText) view.findViewById(R.id.new_password);
        about = (EditText) view.findViewById(R.id.new_about);
        gender = (RadioGroup) view.findViewById(R.id.new_gender);
        // No place is preselected, so each spinner starts at its first entry.
        placePicker = new PlacePicker(view, getString(R.string.domen), null, null, null);
        view.findViewById(R.id.new_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
        return view;
    }

    /**
     * Checks name and password locally, then asks the server whether the e-mail may be used;
     * sign-up starts only from that answer.
     */
    void validate() {
        if (name.getText().length() == 0) {
            Toast.makeText(getActivity(), getString(R.string.edit_empty_name), Toast.LENGTH_SHORT).show();
            return;
        }
        // The e-mail is not checked here; an empty one is left to the server's validation.
        if (password.getText().length() == 0) {
            Toast.makeText(getActivity(), getString(R.string.start_empty_field), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("email", email.getText().toString());
        PostValidate postValidate = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(PostValidate.class);
        Call<Boolean> call = postValidate.getValidate(map);
        call.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                // Only a body equal to TRUE proceeds; FALSE, or a null body from an error status,
                // shows the refused message.
                if (Boolean.TRUE.equals(response.body())) {
                    signUp();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.new_email_refused), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    void signUp() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("email", email.getText().toString());
        map.put("password", password.getText().toString());
        map.put("name", name.getText().toString());
        // Gender is 2 when the female button is checked and 1 otherwise, including when no button
        // is checked and the id is -1.
        map.put("gender", gender.getCheckedRadioButtonId() == R.id.new_female ? 2 : 1);
        map.put("about", about.getText().toString());
        // The place ids stay null until the spinners load and report a selection.
        placePicker.putInto(map);
        PostRegistration postRegistration = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(PostRegistration.class);
        Call<Registration> call = postRegistration.getCreate(map);
        call.enqueue(new Callback<Registration>() {
            @Override
            public void onResponse(Call<Registration> call, Response<Registration> response) {
                // A reply with no body, such as an error status, stops here with a generic error.
                if (response.body() == null) {
                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    return;
                }
                String token = response.body().getToken();
                // The token is saved under "token" and set in Singleton before the upload, which
                // reads it from Singleton; swapping these steps would upload with whatever token
                // Singleton held before.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("token", token).apply();
                Singleton.getInstance().setToken(token);
                uploadPhoto(getString(R.string.domen), bitmap, new Callback<Profile>() {
                    @Override
                    public void onResponse(Call<Profile> call, Response<Profile> response) {
                        // The reply becomes the cached profile before Purchase opens.
                        Singleton.getInstance().setProfile(response.body());
                        // Purchase recycles the bitmap, and this view is drawn while it slides out.
                        photo.setImageDrawable(null);
                        // Purchase replaces the activity's whole content container, not the main
                        // layout, with null for both newInstance arguments.
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.animator.alpha, R.animator.slide_in_right)
                                .replace(R.id.activity_main, Purchase.newInstance(null, null))
                                .commit();
                    }

                    @Override
                    public void onFailure(Call<Profile> call, Throwable t) {
                        if (isAdded()) {
                            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<Registration> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uploads the photo and a small thumbnail of it, as JPEG, with the token in Singleton.
     */
    public static void uploadPhoto(String domen, Bitmap bitmap, Callback<Profile> callback) {
        PostUpdatePhoto postUpdatePhoto = new RetrofitConnector(domen).getRetrofit().create(PostUpdatePhoto.class);
        // The thumbnail is 150 wide, with the height kept in proportion by integer arithmetic: a
        // 600 x 400 photo gives 150 x 100.
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, 150, 150 * bitmap.getHeight() / bitmap.getWidth(), true);
        // The token is read at call time, so Singleton must already hold it.
        Call<Profile> call = postUpdatePhoto.upload(jpeg("image", bitmap), jpeg("thumbnail", thumbnail), Singleton.getInstance().getToken());
        call.enqueue(callback);
    }

    static MultipartBody.Part jpeg(String part, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 90 in memory, so the whole image becomes one byte array in
        // the request.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        // The part name doubles as the file name, so "image" is sent as image.jpg.
        return MultipartBody.Part.createFormData(part, part + ".jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), stream.toByteArray()));
    }
}
