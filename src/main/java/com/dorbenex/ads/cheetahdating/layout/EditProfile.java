/*
 * Shows and edits the signed-in user's profile inside the main screen. The fields are filled from
 * the Profile held in Singleton. Save, photo upload and delete each send an asynchronous Retrofit
 * request authorised with Singleton's token, and a successful save or upload replaces the
 * Singleton profile with the server's reply. Change photo goes out to the system picker, and
 * onActivityResult passes the picked bitmap to Draw in the same container. A bitmap given to
 * newInstance is shown and uploaded as soon as the view is built, and deleting clears the stored
 * token and restarts MainActivity.
 */
package com.dorbenex.ads.cheetahdating.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.dorbenex.ads.cheetahdating.Adapters.RetrofitConnector;
import com.dorbenex.ads.cheetahdating.Adapters.RetrofitConnectorWithOutJson;
import com.dorbenex.ads.cheetahdating.MainActivity;
import com.dorbenex.ads.cheetahdating.Model.API.PostDeleteProfile;
import com.dorbenex.ads.cheetahdating.Model.API.PostProfile;
import com.dorbenex.ads.cheetahdating.Model.Profile;
import com.dorbenex.ads.cheetahdating.Model.Singleton;
import com.dorbenex.ads.cheetahdating.R;
import com.dorbenex.ads.cheetahdating.service.MyFirebaseMessagingService;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The own profile in MainDating: photo, name, about and place from Singleton, Save, Change photo
 * (the picker, then Draw), the notifications switch and Delete profile. A photo handed over by
 * Draw is uploaded at once.
 */
public class EditProfile extends Fragment {
    /**
     * Request code for the picker started by Change photo; onActivityResult acts only on a result
     * carrying this code together with RESULT_OK.
     */
    static final int PICK_IMAGE = 2;

    /**
     * Edited photo passed to newInstance; when null the view loads the stored large photo instead,
     * otherwise it shows and uploads this one.
     */
    Bitmap bitmap;
    ImageView photo;
    EditText name;
    EditText about;
    /**
     * Holds the chosen country, region and city ids that save adds to the request.
     */
    PlacePicker placePicker;

    public static EditProfile newInstance(Bitmap bitmap) {
        EditProfile fragment = new EditProfile();
        fragment.bitmap = bitmap;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        getActivity().setTitle(getString(R.string.main_profile));
        // Singleton must already hold a profile here, since its fields are read without a null
        // check.
        Profile profile = Singleton.getInstance().getProfile();
        photo = (ImageView) view.findViewById(R.id.edit_photo);
        name = (EditText) view.findViewById(R.id.edit_name);
        about = (EditText) view.findViewById(R.id.edit_about);
        name.setText(profile.getName());
        about.setText(profile.getAbout());
        // The profile's own place ids are preselected once each spinner's list has loaded.
        placePicker = new PlacePicker(view, getString(R.string.domen), profile.getCountryId(), profile.getRegionId(), profile.getCityId());
        if (bitmap == null) {
            // Picasso loads the URL asynchronously and shows the grey colour until the image
            // arrives.
            Picasso.with(getActivity()).load(profile.getPhotoLarge()).placeholder(R.color.md_grey_900).into(photo);
        } else {
            photo.setImageBitmap(bitmap);
            // Uploads the bitmap with its thumbnail; a reply with a body becomes the cached
            // profile, so other screens read the new photo from Singleton.
            NewProfile.uploadPhoto(getString(R.string.domen), bitmap, new Callback<Profile>() {
                @Override
                public void onResponse(Call<Profile> call, Response<Profile> response) {
                    if (response.body() != null) {
                        Singleton.getInstance().setProfile(response.body());
                    }
                }

                @Override
                public void onFailure(Call<Profile> call, Throwable t) {
                    // getString needs the fragment attached to an activity, so the failure toast
                    // is skipped if the user has already left this screen.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        view.findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        view.findViewById(R.id.edit_change_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any image type the system offers may come back; it is decoded in
                // onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });
        // The notification flag lives in the preference file and under the key that
        // MyFirebaseMessagingService defines, so the switch and the service share one value; it
        // reads as on when it was never set.
        final SharedPreferences settings = getActivity().getSharedPreferences(MyFirebaseMessagingService.APP_PREFERENCES, Context.MODE_PRIVATE);
        Switch notifications = (Switch) view.findViewById(R.id.edit_notifications);
        notifications.setChecked(settings.getBoolean(MyFirebaseMessagingService.APP_PREFERENCES_NOTIFICATION, true));
        notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes asynchronously, so toggling does not block the UI thread.
                settings.edit().putBoolean(MyFirebaseMessagingService.APP_PREFERENCES_NOTIFICATION, isChecked).apply();
            }
        });
        view.findViewById(R.id.edit_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion starts only from the Yes button; No has a null listener and just closes
                // the dialog.
                AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
                bld.setMessage(getString(R.string.edit_delete_question));
                bld.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete();
                    }
                });
                bld.setNegativeButton(getString(R.string.no), null);
                bld.create().show();
            }
        });
        return view;
    }

    void save() {
        // An empty name is refused locally and nothing is sent; about may be empty.
        if (name.getText().length() == 0) {
            Toast.makeText(getActivity(), getString(R.string.edit_empty_name), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", name.getText().toString());
        map.put("about", about.getText().toString());
        // The place ids go into the map as they stand, null included if a spinner has not loaded.
        placePicker.putInto(map);
        PostProfile postProfile = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(PostProfile.class);
        // The token from Singleton authorises the request, and the reply is the updated profile.
        Call<Profile> call = postProfile.getProfile(map, Singleton.getInstance().getToken());
        call.enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                // Without a body, for example on an error status, nothing changes and no toast is
                // shown.
                if (response.body() != null) {
                    Singleton.getInstance().setProfile(response.body());
                    Toast.makeText(getActivity(), getString(R.string.edit_saved), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    void delete() {
        PostDeleteProfile postDeleteProfile = new RetrofitConnectorWithOutJson(getString(R.string.domen)).getRetrofit().create(PostDeleteProfile.class);
        // The reply is typed Void, so only its status code is read.
        Call<Void> call = postDeleteProfile.getDelete(Singleton.getInstance().getToken());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only status 200 counts as deleted; any other status leaves the session as it is,
                // without a message.
                if (response.code() == 200) {
                    // Both stored copies of the token are dropped: the "token" key in default
                    // preferences, the same key NewProfile writes at sign-up, and the one in
                    // Singleton.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().remove("token").apply();
                    Singleton.getInstance().setToken(null);
                    // A fresh MainActivity is started and the current one finished, so Back does
                    // not return to the deleted profile.
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // If readBitmap returns null nothing happens and this screen stays.
            Bitmap picked = MainActivity.readBitmap(getActivity(), data);
            if (picked != null) {
                // Draw replaces this fragment in the same container, with a fade and slide-in, to
                // edit the picked picture.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.alpha, R.animator.slide_in_right)
                        .replace(R.id.mainlayuot, Draw.newInstance(picked))
                        .commit();
            }
        }
    }
}
