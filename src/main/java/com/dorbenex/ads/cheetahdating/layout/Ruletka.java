/*
 * Fragment that loads a list of Anketa items from a search endpoint, shows them one per page in a
 * horizontal RecyclerViewPager, and sends a like or superlike for the shown item through a single
 * button. onCreateView binds the views and starts the first search. A non-empty reply goes to
 * initViewPager, which builds the adapter and its listeners, and a second search then appends more
 * items. Reaching the last page triggers another fetch. The static MainDating.hasSuperPower flag
 * decides at click time which request is sent. The like button is shared state: its enabled state,
 * visibility and alpha are changed both by request callbacks and by page changes.
 */
package com.dorbenex.ads.cheetahdating.layout;

import android.app.AlertDialog;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbenex.ads.cheetahdating.Adapters.LayoutAdapter;
import com.dorbenex.ads.cheetahdating.Adapters.RetrofitConnector;
import com.dorbenex.ads.cheetahdating.MainDating;
import com.dorbenex.ads.cheetahdating.Model.API.GetSearch;
import com.dorbenex.ads.cheetahdating.Model.API.PostLike;
import com.dorbenex.ads.cheetahdating.Model.API.PostSuperLike;
import com.dorbenex.ads.cheetahdating.Model.Anketa;
import com.dorbenex.ads.cheetahdating.Model.Singleton;
import com.dorbenex.ads.cheetahdating.R;
import com.dorbenex.ads.cheetahdating.Views.RecyclerViewPager;
import com.appsflyer.AppsFlyerLib;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Ruletka extends Fragment  {

    /**
     * Assigned in onCreateView and read by every listener, so initViewPager must run after
     * onCreateView.
     */
    protected RecyclerViewPager mRecyclerView;
    TextView message;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Holds this fragment so network callbacks can test ruletka.isAdded() and skip UI work when a
     * reply arrives after the fragment has left its activity.
     */
    Ruletka ruletka;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * The one action button. Its click listener is replaced on each page change so it targets the
     * current item.
     */
    Button like;
    MainDating mainDating;

    /**
     * Stores both strings in the arguments bundle so they survive fragment recreation. onCreate
     * reads them back with the same keys.
     */
    public static Ruletka newInstance(String param1, String param2) {
        Ruletka fragment = new Ruletka();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An empty public constructor lets the system recreate the fragment from its saved state.
     */
    public Ruletka() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor instead of
        // newInstance. In that case mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view  = inflater.inflate(R.layout.fragment_ruletka, container, false);
        mRecyclerView = (RecyclerViewPager) view.findViewById(R.id.viewpager);
        like = (Button) view.findViewById(R.id.button14);
        message = (TextView) view.findViewById(R.id.textView29);
        ruletka = this;
        // The cast requires the host activity to be MainDating; any other host throws
        // ClassCastException here.
        mainDating = ((MainDating)getActivity());
        mainDating.setTitle(getString(R.string.title_anketa));
        message.setVisibility(View.INVISIBLE);
        // Declared final so both nested search callbacks can reuse the same service instead of
        // building new ones.
        final GetSearch getSearch = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(GetSearch.class);
        if(MainDating.hasSuperPower){
            like.setText(getString(R.string.send));
            message.setVisibility(View.INVISIBLE);
        }
        // The token from Singleton goes with every request, and the same pattern is used for the
        // like and superlike calls.
        Call<List<Anketa>> call = getSearch.getSearch(Singleton.getInstance().getToken());
        call.enqueue(new Callback<List<Anketa>>() {
            int retries = 3;

            @Override
            public void onResponse(Call<List<Anketa>> call, Response<List<Anketa>> response) {
                if (ruletka != null && ruletka.isAdded()) {
                    // A null or empty body builds no adapter. The pager then stays empty and the
                    // button gets no click listener.
                    if (response.body()!=null && response.body().size()>0) {
                        initViewPager((ArrayList<Anketa>) response.body());

                        // The second search starts only after the first page set is shown, so its
                        // items are appended behind the initial ones.
                        Call<List<Anketa>> call2 = getSearch.getSearch(Singleton.getInstance().getToken());
                        call2.enqueue(new Callback<List<Anketa>>() {
                            int retries = 3;

                            @Override
                            public void onResponse(Call<List<Anketa>> call, Response<List<Anketa>> response) {
                                if (ruletka != null && ruletka.isAdded()
                                        && response.body() != null && response.body().size() > 0) {
                                    // Each item is added at the current item count, which keeps
                                    // server order. For example, with 5 items already shown, three
                                    // new ones land at positions 5, 6 and 7.
                                    for (int i = 0; i < response.body().size(); i++) {
                                        ((LayoutAdapter) mRecyclerView.getAdapter())
                                                .addItem(mRecyclerView.getAdapter().getItemCount(),
                                                        response.body().get(i));
                                    }
                                }
                            }
                            @Override
                            public void onFailure(Call<List<Anketa>> call, Throwable t) {
                                // A Retrofit Call can only be executed once, so the retry clones
                                // it. It is retried at most three times while the network fails.
                                if (retries-- > 0) {
                                    call=call.clone();
                                    call.enqueue(this);
                                }
                            }
                        });

                        }
                    }
                }

            @Override
            public void onFailure(Call<List<Anketa>> call, Throwable t) {
                // Retries at most three times with a clone, because an executed Call cannot be
                // enqueued again. The fragment-state check in onResponse still guards the reply.
                if (retries-- > 0) {
                    call=call.clone();
                    call.enqueue(this);
                }
            }
        });
        return view;
    }

    /**
     * Shows a modal message with one OK button. A null listener just dismisses the dialog. It
     * needs an attached activity, because it reads getActivity().
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * Forwards the uri only when a listener is set, and does nothing otherwise.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Does nothing beyond super. Fields such as ruletka stay set, which is why callbacks check
     * isAdded() rather than null alone.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }
    /**
     * Contract for a host that wants to receive uris from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Builds a new adapter over the given list and wires the button, scroll, page-change and
     * layout listeners to the pager. The add methods stack listeners, so each call adds another
     * set.
     */
    protected void initViewPager(final ArrayList<Anketa> anketas) {


        // Horizontal and not reversed, so position 0 is the leftmost page.
        LinearLayoutManager layout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layout);
        mRecyclerView.setAdapter(new LayoutAdapter(getActivity(), mRecyclerView, anketas));
        // Tells the RecyclerView that adapter changes do not alter its own size, which lets it
        // skip a full relayout when items are added or removed.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLongClickable(true);
        // Captured by the click handler below so it can read and change the items.
        final LayoutAdapter layoutAdapter = ((LayoutAdapter) mRecyclerView.getAdapter());

        if(MainDating.hasSuperPower){
            like.setText(getString(R.string.send));
        }
        // This first handler always acts on index 0, the page shown at start. OnPageChanged
        // replaces it with a handler bound to the new position.
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!MainDating.hasSuperPower){
                    // Disabling the button until a callback runs stops repeated taps from sending
                    // duplicate requests.
                    like.setEnabled(false);
                    PostLike postLike = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(PostLike.class);
                    like.animate().alpha(0.5f).setDuration(300).start();
                    // The path is the fixed prefix plus the item id. For example, id 42 gives
                    // "/v1/like/42".
                    Call<Object> call = postLike.getLike("/v1/like/"+layoutAdapter.getAnketas().get(0).getId(),Singleton.getInstance().getToken());
                    call.enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            Log.d("Like", layoutAdapter.getAnketas().get(0).getName());
                            // Marks the item as liked, so OnPageChanged hides the button when the
                            // user returns to this page.
                            layoutAdapter.getAnketas().get(0).setLike(true);
                            like.setEnabled(true);
                            // Any reply, including an HTTP error code, counts as success here. The
                            // button is hidden, and its alpha stays at 0.5 until OnPageChanged
                            // resets it.
                            like.setVisibility(View.INVISIBLE);
                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            // The pattern gives a four-digit year, month and day, an underscore,
                            // then 24-hour time with seconds.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HH:mm:ss");
                            String currentDateandTime = sdf.format(new Date());
                            // The button's context is used, since the fragment may be detached
                            // before the response arrives.
                            eventValue.put("DeviceId", Settings.Secure.getString(like.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                            eventValue.put("Time", currentDateandTime);
                            // Sends a "like" event with the device id and the time through
                            // AppsFlyerLib.
                            AppsFlyerLib.getInstance().trackEvent(like.getContext(), "like", eventValue);
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            // A toast needs the activity, so it is shown only while the fragment
                            // is added. The button is restored in any case.
                            if (ruletka != null && ruletka.isAdded()) {
                                Toast.makeText(getActivity(),getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                            }
                            // Re-enabling the button and returning it to full opacity lets the
                            // user retry after a network failure.
                            like.setEnabled(true);
                            like.animate().alpha(1f).setDuration(300).start();
                        }
                    });
                }
                // These are separate if statements rather than an else. Both read the static flag
                // at click time, so the label and request follow its current value.
                if(MainDating.hasSuperPower){
                    like.setText(getString(R.string.send));
                }
                if(MainDating.hasSuperPower){

                    like.setEnabled(false);
                    PostSuperLike postSuperLike = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(PostSuperLike.class);
                    // The body type is Void, so only the status code is used.
                    Call<Void> call = postSuperLike.getSuperLike("/v1/superlike/"+layoutAdapter.getAnketas().get(0).getId(),Singleton.getInstance().getToken());
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // Only exactly 200 counts as success. Any other code, even another
                            // 2xx, goes to the error branch.
                            if(response.code()==200) {
                                layoutAdapter.getAnketas().get(0).setMatching(true);
                                // The item is flagged first and then removed, so the pager moves
                                // on to the next item.
                                layoutAdapter.removeItem(0);
                                like.setEnabled(true);
                            }else{
                                try {
                                    if (ruletka != null && ruletka.isAdded()) {
                                        // Shows the server's error text as a toast. An IOException
                                        // while reading it is dropped, and the button is still
                                        // re-enabled below.
                                        Toast.makeText(getActivity(),response.errorBody().string(), Toast.LENGTH_SHORT).show();
                                    }
                                }catch (IOException e){}
                                like.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            like.setEnabled(true);
                            if (ruletka != null && ruletka.isAdded()) {
                                Toast.makeText(getActivity(),getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });



                }
            }
        });


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            // Shrinks side pages to 90% depending on how far they are from the centre
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                float rate;
                int padd;
                int childCount = mRecyclerView.getChildCount();
                // Reads the first child's width, so this assumes the pager has at least one
                // laid-out child while scrolling.
                int width = mRecyclerView.getChildAt(0).getWidth();
                // padd is the inset that centres a page. For example, a pager 1080 wide with pages
                // 900 wide gives padd (1080-900)/2 = 90.
                padd = (mRecyclerView.getWidth() - width) / 2;
                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);

                    if (v.getLeft() <= padd) {
                        rate = 0;
                        if(v.getLeft() >= padd - v.getWidth()) {
                            // rate is how far the page has moved left of the centred spot, as a
                            // fraction of its width. With padd 90, width 900 and left -360:
                            // (90+360)/900 = 0.5, so the scale is 0.95. A page fully past that
                            // gets rate 1 and scale 0.9.
                            rate = (padd - v.getLeft())*1f / v.getWidth();
                        }
                        else {
                            rate = 1;
                        }
                        v.setScaleY(1 - rate*0.1f );
                        v.setScaleX(1 - rate*0.1f );
                    } else {
                        rate = 0;
                        if(v.getLeft() <= recyclerView.getWidth() - padd)
                        {
                            // For a page right of centre, rate grows as it nears the centre. With
                            // pager width 1080, padd 90, width 900 and left 540: (1080-90-540)/900
                            // = 0.5, so the scale is 0.95. A page starting beyond 990 keeps rate 0
                            // and scale 0.9.
                            rate = (recyclerView.getWidth() - padd - v.getLeft())*1f / v.getWidth();
                        }
                        v.setScaleY(rate *0.1f+0.9f);
                        v.setScaleX(rate*0.1f+0.9f);
                    }
                }
            }
        }       );

        mRecyclerView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                // Returning false leaves generic motion events unhandled, so default handling
                // still runs.
                return false;
            }
        });


        mRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // Called when the pager settles on a page. It refreshes the list, the button state
                // and the button's target item.
                Log.d("test", "oldPosition:" + oldPosition + " newPosition:" + newPosition);
                final LayoutAdapter layoutAdapter = ((LayoutAdapter) mRecyclerView.getAdapter());
                // Landing on the last item fetches more. For example, with 8 items, newPosition 7
                // starts the request. This callback shows a toast on failure and does not retry.
                if(newPosition == layoutAdapter.getItemCount()-1) {
                    GetSearch getSearch = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(GetSearch.class);
                    Call<List<Anketa>> call = getSearch.getSearch(Singleton.getInstance().getToken());
                    call.enqueue(new Callback<List<Anketa>>() {
                        @Override
                        public void onResponse(Call<List<Anketa>> call, Response<List<Anketa>> response) {
                            if (ruletka != null && ruletka.isAdded()
                                    && response.body() != null && response.body().size() > 0) {
                                    for (int i = 0; i < response.body().size(); i++) {
                                        ((LayoutAdapter) mRecyclerView.getAdapter())
                                                .addItem(mRecyclerView.getAdapter().getItemCount(), response.body().get(i));
                                    }
                            }
                        }
                        @Override
                        public void onFailure(Call<List<Anketa>> call, Throwable t) {
                            if (ruletka != null && ruletka.isAdded()) {
                                Toast.makeText(getActivity(),getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }



                // The button follows the liked flag of the current item. A liked item gets a
                // disabled, hidden button; any other item gets an enabled, visible button and a
                // hidden message.
                if (layoutAdapter.getAnketas().get(newPosition).getLike()) {

                    like.setEnabled(false);
                    if(like.getVisibility() == View.VISIBLE) {
                        like.setAlpha(1);
                        like.animate().alpha(0).setDuration(500).start();
                        like.setVisibility(View.INVISIBLE);
                    }else {
                        like.setVisibility(View.INVISIBLE);
                    }

                } else {
                    like.setEnabled(true);
                    if(like.getVisibility() == View.INVISIBLE ) {
                            // Alpha is set to 0 before the view becomes visible, so the fade runs
                            // from fully transparent.
                            like.setAlpha(0);
                            like.setVisibility(View.VISIBLE);
                            message.setVisibility(View.INVISIBLE);
                            like.animate().alpha(1).setDuration(500).start();
                    }else{
                        like.setVisibility(View.VISIBLE);
                        message.setVisibility(View.INVISIBLE);
                    }
                }


                    // newPosition is captured by this listener, so each tap sends its request for
                    // the item on the page the pager last settled on.
                    like.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Disabled at once for both request paths until a callback re-enables
                            // it.
                            like.setEnabled(false);

                            if(!MainDating.hasSuperPower){
                                like.animate().alpha(0.5f).setDuration(300).start();
                                PostLike postLike = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(PostLike.class);
                                // Same path scheme as the first handler, but the id comes from the
                                // item at newPosition instead of index 0.
                                Call<Object> call = postLike.getLike("/v1/like/"+layoutAdapter.getAnketas().get(newPosition).getId(), Singleton.getInstance().getToken());
                                call.enqueue(new Callback<Object>() {
                                    @Override
                                    public void onResponse(Call<Object> call, Response<Object> response) {
                                        Log.d("Like", layoutAdapter.getAnketas().get(newPosition).getName());
                                        // Marks the item liked, so leaving and returning to this
                                        // page keeps the button hidden.
                                        layoutAdapter.getAnketas().get(newPosition).setLike(true);
                                        like.setEnabled(true);
                                        like.setVisibility(View.INVISIBLE);
                                        Map<String, Object> eventValue = new HashMap<String, Object>();
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HH:mm:ss");
                                        String currentDateandTime = sdf.format(new Date());
                                        eventValue.put("DeviceId", Settings.Secure.getString(like.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                                        eventValue.put("Time", currentDateandTime);
                                        AppsFlyerLib.getInstance().trackEvent(like.getContext(), "like", eventValue);
                                    }

                                    @Override
                                    public void onFailure(Call<Object> call, Throwable t) {
                                        if (ruletka != null && ruletka.isAdded()) {
                                            Toast.makeText(getActivity(),getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                                        }
                                        like.setEnabled(true);
                                        // Restores full opacity after the 0.5 fade started before
                                        // the request.
                                        like.animate().alpha(1f).setDuration(300).start();
                                    }
                                });
                            }
                            if(MainDating.hasSuperPower){
                                like.setText(getString(R.string.send));
                            }
                            if(MainDating.hasSuperPower){
                                like.setEnabled(false);
                                PostSuperLike postSuperLike = new RetrofitConnector(getString(R.string.domen)).getRetrofit().create(PostSuperLike.class);
                                Call<Void> call = postSuperLike.getSuperLike("/v1/superlike/"+layoutAdapter.getAnketas().get(newPosition).getId(),Singleton.getInstance().getToken());
                                call.enqueue(new Callback<Void>() {
                                    @Override
                                    public void onResponse(Call<Void> call, Response<Void> response) {
                                        // As in the first handler, only status 200 is treated as
                                        // success.
                                        if(response.code()==200) {
                                            layoutAdapter.getAnketas().get(newPosition).setMatching(true);
                                            // Removes the item at the captured position, so the
                                            // adapter shows the next item in its place.
                                            layoutAdapter.removeItem(newPosition);
                                            like.setEnabled(true);
                                        }else{
                                            try {
                                                if (ruletka != null && ruletka.isAdded()) {
                                                    Toast.makeText(getActivity(),response.errorBody().string(), Toast.LENGTH_SHORT).show();
                                                }
                                            }catch (IOException e){}
                                            like.setEnabled(true);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Void> call, Throwable t) {
                                        like.setEnabled(true);
                                        if (ruletka != null && ruletka.isAdded()) {
                                            Toast.makeText(getActivity(),getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }
                    });

            }
        });

        // Scales side pages to 0.9 after each layout, because onScrolled runs only while scrolling
        // and would leave freshly laid-out neighbours at full size.
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {


                // With fewer than three children there is only one neighbour. At position 0 it is
                // child 1, on the right; otherwise it is child 0, the previous page.
                if (mRecyclerView.getChildCount()<3) {
                    if (mRecyclerView.getChildAt(1) != null) {
                        if (mRecyclerView.getCurrentPosition() == 0) {
                            View v1 = mRecyclerView.getChildAt(1);
                            v1.setScaleY(0.9f);
                            v1.setScaleX(0.9f);
                        } else {
                            View v1 = mRecyclerView.getChildAt(0);
                            v1.setScaleY(0.9f);
                            v1.setScaleX(0.9f);
                        }
                    }
                }
                else
                {


                    // With three or more children, children 0 and 2 are treated as the pages on
                    // either side of the centred child 1.
                    if (mRecyclerView.getChildAt(0) != null) {
                        View v1 = mRecyclerView.getChildAt(0);
                        v1.setScaleY(0.9f);
                        v1.setScaleX(0.9f);
                    }

                    if (mRecyclerView.getChildAt(2) != null) {
                        View v1 = mRecyclerView.getChildAt(2);
                        v1.setScaleY(0.9f);
                        v1.setScaleX(0.9f);
                    }

                }


            }


        });
    }


    /**
     * Only calls super. The data loading is started in onCreateView, not here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
