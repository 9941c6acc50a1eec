/*
 * Binds a list of Anketa profiles to cards in a RecyclerView that flip between a photo side and an
 * info side showing name, location, about text and online state. Each card has two superlike
 * controls that send the same request, and a block icon that opens a menu for complaining about or
 * blocking the profile. Blocking or complaining removes the profile through removeItem, which then
 * fetches a new search batch and appends it to the end through the RecyclerView's current adapter.
 * Every request builds its Retrofit from RetrofitConnector with the R.string.domen address and
 * sends the token held by Singleton.
 */
package com.dorbenex.ads.cheetahdating.Adapters;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbenex.ads.cheetahdating.MainDating;
import com.dorbenex.ads.cheetahdating.Model.API.GetSearch;
import com.dorbenex.ads.cheetahdating.Model.API.PostClaim;
import com.dorbenex.ads.cheetahdating.Model.API.PostSuperLike;
import com.dorbenex.ads.cheetahdating.Model.Anketa;
import com.dorbenex.ads.cheetahdating.Model.Singleton;
import com.dorbenex.ads.cheetahdating.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter and its dialogs all index into the same anketas list, so a position is only
 * meaningful until that list changes.
 */
public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.SimpleViewHolder> {
    private final Context mContext;
    private final RecyclerView mRecyclerView;
    /**
     * Backing list for every position used here; the constructor stores the caller's list object
     * and getAnketas returns it, so edits made through either reference change what the adapter
     * shows.
     */
    ArrayList<Anketa> anketas;

    private int mCurrentItemId = 0;

    /**
     * Looks up the views of one inflated anketa_item once, so later binds of a reused holder only
     * set values on cached references.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final FrameLayout card;
        public final ImageView imageView;
        public final RelativeLayout backCard;
        public final ImageView blockImageView;
        public final CircleImageView circleImageView;
        public final TextView name;
        public final TextView backName;
        public final ImageView isOnline;
        public final TextView isOnlineText;
        public final ImageView superPowerImage;
        public final TextView country;
        public final TextView city;
        public final TextView region;
        public final TextView about;
        public final TextView mess;


        public SimpleViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            card = (FrameLayout) view.findViewById(R.id.anketa_frame);
            imageView = (ImageView) view.findViewById(R.id.imageView23);
            blockImageView = (ImageView) view.findViewById(R.id.imageView25);
            backCard = (RelativeLayout) view.findViewById(R.id.relative_back);
            circleImageView = (CircleImageView) view.findViewById(R.id.imageView30);
            name = (TextView) view.findViewById(R.id.textView15);
            backName = (TextView) view.findViewById(R.id.textView17);
            isOnline = (ImageView) view.findViewById(R.id.imageView12);
            isOnlineText = (TextView) view.findViewById(R.id.textView14);
            superPowerImage = (ImageView) view.findViewById(R.id.imageView26);
            country = (TextView) view.findViewById(R.id.textView19);
            region = (TextView) view.findViewById(R.id.textView20);
            city = (TextView) view.findViewById(R.id.textView21);
            about = (TextView) view.findViewById(R.id.textView28);
            mess = (TextView) view.findViewById(R.id.textView36);
        }
    }

    public ArrayList<Anketa> getAnketas() {
        return anketas;
    }

    /**
     * The RecyclerView is kept so that removeItem's network callback can reach whichever adapter
     * is attached when the reply arrives.
     */
    public LayoutAdapter(Context context, RecyclerView recyclerView, ArrayList<Anketa> anketas) {
        mContext = context;
        this.anketas = anketas;
        mRecyclerView = recyclerView;
    }

    /**
     * Position must be between 0 and the list size; items at and after it shift up by one, and the
     * notification animates only that insertion.
     */
    public void addItem(int position, Anketa it) {
        anketas.add(position, it);
        notifyItemInserted(position);
    }


    /**
     * Removes the profile at position and then requests a fresh search to refill the list. For
     * example, with 5 profiles, removing index 2 leaves 4; if the server returns 3 profiles they
     * are appended at indexes 4, 5 and 6, giving 7.
     */
    public void removeItem(int position) {
        anketas.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
        GetSearch getSearch = new RetrofitConnector(mContext.getString(R.string.domen)).getRetrofit().create(GetSearch.class);
        Call<List<Anketa>> call = getSearch.getSearch(Singleton.getInstance().getToken());

        call.enqueue(new Callback<List<Anketa>>() {
            int retries = 3;

            @Override
            public void onResponse(Call<List<Anketa>> call, Response<List<Anketa>> response) {
                // A null body or an empty list leaves the list as it is.
                if (response.body() != null && response.body().size() > 0) {
                    // Each profile is appended at the current item count, so the server's order is
                    // kept; the add goes through mRecyclerView.getAdapter(), which must be a
                    // LayoutAdapter or the cast fails.
                    for (int i = 0; i < response.body().size(); i++) {
                        ((LayoutAdapter) mRecyclerView.getAdapter()).addItem(mRecyclerView.getAdapter().getItemCount(), response.body().get(i));
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Anketa>> call, Throwable t) {
                // A failed search is retried by cloning the call, because a Retrofit call can be
                // enqueued only once; with no network it gives up after three retries.
                if (retries-- > 0) {
                    call.clone().enqueue(this);
                }
            }
        });

    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.anketa_item, parent, false);
        return new SimpleViewHolder(view);
    }

    /**
     * Holders are reused, so every bind resets the state a previous profile or click may have
     * left: photo side shown, back hidden, texts refilled and both superlike controls enabled.
     */
    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {

        holder.name.setText(anketas.get(position).getName());
        holder.backName.setText(anketas.get(position).getName());

        holder.imageView.setVisibility(View.VISIBLE);


        // The same large photo is loaded twice: into the card with a blurred placeholder, and into
        // the round avatar on the back side.
        Picasso.with(mContext).load(anketas.get(position).getPhotoLarge()).priority(Picasso.Priority.HIGH).placeholder(R.drawable.blur).fit().centerCrop().into(holder.imageView);
        Picasso.with(mContext).load(anketas.get(position).getPhotoLarge()).priority(Picasso.Priority.HIGH).fit().centerCrop().into(holder.circleImageView);
        // The block icon opens the menu for the profile at the position captured at bind time.
        holder.blockImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(mContext, position, anketas.get(position));
            }
        });
        // Hiding the back side pairs with the visible photo above, so a recycled holder that was
        // flipped starts on its front again.
        holder.backCard.setVisibility(View.INVISIBLE);
        // A null field shows only its label; otherwise the label and value are joined by a space,
        // so a country of "Spain" becomes the country label followed by " Spain". Region and city
        // below follow the same rule.
        if (anketas.get(position).getCountry() != null) {
            holder.country.setText(mContext.getString(R.string.country) + " " + anketas.get(position).getCountry());
        } else {
            holder.country.setText(mContext.getString(R.string.country));
        }

        if (anketas.get(position).getRegion() != null) {
            holder.region.setText(mContext.getString(R.string.region) + " " + anketas.get(position).getRegion());
        } else {
            holder.region.setText(mContext.getString(R.string.region));
        }

        if (anketas.get(position).getCity() != null) {
            holder.city.setText(mContext.getString(R.string.city) + " " + anketas.get(position).getCity());
        } else {
            holder.city.setText(mContext.getString(R.string.city));
        }

        // A null about text falls back to the empty_about string.
        if (anketas.get(position).getAbout() != null) {
            holder.about.setText(anketas.get(position).getAbout());
        } else {
            holder.about.setText(mContext.getString(R.string.empty_about));
        }

        // The online flag picks both the icon and the literal "online" or "offline" caption.
        if (anketas.get(position).getIsOnline()) {
            holder.isOnline.setImageResource(R.drawable.online);
            holder.isOnlineText.setText("online");
        } else {
            holder.isOnline.setImageResource(R.drawable.offline);
            holder.isOnlineText.setText("offline");
        }

        // A profile already matched hides both superlike controls; any other shows them.
        if (anketas.get(position).getMatching()) {
            holder.superPowerImage.setVisibility(View.INVISIBLE);
            holder.mess.setVisibility(View.INVISIBLE);
        } else {
            holder.superPowerImage.setVisibility(View.VISIBLE);
            holder.mess.setVisibility(View.VISIBLE);
        }
        // Re-enabled on every bind because a request started on this holder for an earlier profile
        // may have left them disabled.
        holder.superPowerImage.setEnabled(true);
        holder.mess.setEnabled(true);
        holder.mess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button is disabled while the request is in flight so repeated taps send one
                // request; it is enabled again on 403, a network failure or the next bind.
                holder.mess.setEnabled(false);
                // The profile object is captured, not just the position, so the reply can later
                // check by identity whether this holder still shows it.
                final Anketa anketa = anketas.get(position);
                PostSuperLike postSuperLike = new RetrofitConnector(mContext.getString(R.string.domen)).getRetrofit().create(PostSuperLike.class);
                // The request path is built from the profile id, so id 42 gives
                // "/v1/superlike/42".
                Call<Void> call = postSuperLike.getSuperLike("/v1/superlike/" + anketa.getId(), Singleton.getInstance().getToken());
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // On 200 the profile is marked matched in the list too, so a later rebind
                        // keeps both controls hidden; the card's controls are hidden while it still
                        // shows that profile.
                        if (response.code() == 200) {
                            if (holder.getAdapterPosition() == anketas.indexOf(anketa)) {
                                holder.mess.setVisibility(View.INVISIBLE);
                                holder.superPowerImage.setVisibility(View.INVISIBLE);
                            }
                            anketa.setMatching(true);
                        }
                        // 403 re-enables the button and offers to buy the superpower; any status
                        // other than 200 or 403 leaves the button disabled until the next bind.
                        if (response.code() == 403) {
                            holder.mess.setEnabled(true);
                            showDialogSuperPower(mContext);
                        }

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        holder.mess.setEnabled(true);
                        Toast.makeText(mContext, mContext.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Sends the same superlike request as the mess button, but disables only this icon while
        // waiting.
        holder.superPowerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.superPowerImage.setEnabled(false);
                final Anketa anketa = anketas.get(position);
                PostSuperLike postSuperLike = new RetrofitConnector(mContext.getString(R.string.domen)).getRetrofit().create(PostSuperLike.class);
                Call<Void> call = postSuperLike.getSuperLike("/v1/superlike/" + anketa.getId(), Singleton.getInstance().getToken());
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.code() == 200) {
                            // The controls are hidden only if the holder's current adapter
                            // position equals the profile's index in the list, meaning the card
                            // still shows that profile.
                            if (holder.getAdapterPosition() == anketas.indexOf(anketa)) {
                                holder.superPowerImage.setVisibility(View.INVISIBLE);
                                holder.mess.setVisibility(View.INVISIBLE);
                            }
                            anketa.setMatching(true);
                        }
                        // On 403 only this icon is re-enabled and the purchase dialog is shown.
                        if (response.code() == 403) {
                            holder.superPowerImage.setEnabled(true);
                            showDialogSuperPower(mContext);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // A network failure re-enables the icon so the user can try again, and a
                        // short toast reports no connection.
                        holder.superPowerImage.setEnabled(true);
                        Toast.makeText(mContext, mContext.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Flips the card between its photo side and its info side
        final View itemView = holder.card;
        // Two-step flip: the card turns to 90 degrees over 300 ms, the sides are swapped while it
        // is edge-on, then it jumps to -90 and turns back to 0 over another 300 ms.
        final View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                itemView.animate()
                        .rotationY(90)
                        .setInterpolator(new FastOutLinearInInterpolator())
                        .setDuration(300)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                // The card stays disabled from the start of the first half until
                                // the second half ends, so taps on it do not start another flip
                                // mid-turn.
                                itemView.setEnabled(false);
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // The side to show next is chosen by whether the photo is visible,
                                // so each click toggles between the two sides.
                                if (holder.imageView.getVisibility() == View.VISIBLE) {
                                    holder.imageView.setVisibility(View.INVISIBLE);
                                    holder.backCard.setVisibility(View.VISIBLE);
                                } else {
                                    holder.imageView.setVisibility(View.VISIBLE);
                                    holder.backCard.setVisibility(View.INVISIBLE);

                                }
                                // Starting the second half at -90 makes the new side turn in from
                                // the opposite edge instead of reversing the first half.
                                itemView.setRotationY(-90);
                                itemView.animate()
                                        .rotationY(0)
                                        .setInterpolator(new FastOutSlowInInterpolator())
                                        .setDuration(300)
                                        .setListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                itemView.setEnabled(true);
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animator) {

                                            }
                                        }).start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).start();
            }
        };
        // Both the card and the about text start the flip; the about text also gets a scrolling
        // movement method so long text can be scrolled inside its view.
        itemView.setOnClickListener(onClick);
        holder.about.setOnClickListener(onClick);
        holder.about.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Shows the per-profile menu titled with the profile's name; the complain and block choices
     * open their own dialogs and pass this one along so a confirmation closes both.
     */
    public void showDialog(final Context context, final Integer position, final Anketa anketa) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_complain);


        final TextView complain = (TextView) dialog.findViewById(R.id.textView22);
        final TextView title = (TextView) dialog.findViewById(R.id.textView21);
        title.setText(anketa.getName());


        complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogComplain(context, dialog, position, anketa);
            }
        });

        TextView block = (TextView) dialog.findViewById(R.id.textView23);
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogBlock(context, dialog, position);
            }
        });

        TextView close = (TextView) dialog.findViewById(R.id.textView24);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * Confirmation for blocking: yes closes this dialog and its parent, then removes the profile
     * locally through removeItem; no only closes this dialog and leaves the menu open.
     */
    public void showDialogBlock(final Context context, final Dialog parentDialog, final Integer position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_block);
        final Button yes = (Button) dialog.findViewById(R.id.button18);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                parentDialog.dismiss();
                removeItem(position);
            }
        });
        final Button no = (Button) dialog.findViewById(R.id.button19);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Offers to buy the superpower after a 403 reply; yes casts mContext to MainDating, so the
     * adapter must have been built with that activity as its context or the cast fails.
     */
    public void showDialogSuperPower(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_buy_syperpower);
        final Button yes = (Button) dialog.findViewById(R.id.button18);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainDating mainDating = (MainDating) mContext;
                mainDating.buySuperPower();
                dialog.dismiss();

            }
        });
        final Button no = (Button) dialog.findViewById(R.id.button19);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Complaint form: the reason spinner is filled from the complain string array, and its
     * selected index is sent as a string, so the third entry is sent as "2".
     */
    public void showDialogComplain(final Context context, final Dialog parentDialog, final Integer position, final Anketa anketa) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_comp);

        final Spinner spinner = (Spinner) dialog.findViewById(R.id.textView18);
        ArrayAdapter<?> adapter =
                ArrayAdapter.createFromResource(context, R.array.complain, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);


        final Button yes = (Button) dialog.findViewById(R.id.button18);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                parentDialog.dismiss();
                // The profile is removed before the claim request is sent and no matter how it
                // ends; a refused or failed claim is told in a toast.
                removeItem(position);
                PostClaim postClaim = new RetrofitConnector(context.getString(R.string.domen)).getRetrofit().create(PostClaim.class);
                // The claim is posted to "/v1/claim/" plus the profile id, with the token and the
                // reason index as the other arguments.
                Call<Object> call = postClaim.getClaim("/v1/claim/" + anketa.getId(), Singleton.getInstance().getToken(), String.valueOf(spinner.getSelectedItemPosition()));
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // Any status other than 200 shows the generic error toast; the profile
                        // stays removed either way.
                        if (response.code() != 200) {
                            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        final Button no = (Button) dialog.findViewById(R.id.button19);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The count comes straight from the shared list, so it reflects every add and remove made
     * through this adapter.
     */
    @Override
    public int getItemCount() {
        return anketas.size();
    }
}
