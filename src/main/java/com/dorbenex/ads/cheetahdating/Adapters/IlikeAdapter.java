/*
 * Adapts a list of liked profiles to a RecyclerView. onCreateViewHolder inflates the row layout,
 * and onBindViewHolder fills the photo, the fixed title and the name, then attaches click handlers
 * that capture that row's Likes. The handlers read the listener fields only at click time, so
 * listeners set after binding still apply, and a click with no listener set does nothing.
 * deleteItem and addItem edit the shared list and then tell RecyclerView which positions moved.
 */
package com.dorbenex.ads.cheetahdating.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorbenex.ads.cheetahdating.Model.Likes;
import com.dorbenex.ads.cheetahdating.R;
import com.dorbenex.ads.cheetahdating.Views.HalfRightCoordinatorLayout;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Lists liked profiles, each row a swipeable layout whose foreground opens the item and whose
 * background deletes it. The adapter holds the caller's list itself, so changes made through
 * getLikesList or the caller's own reference show up here.
 */
public class IlikeAdapter extends RecyclerView.Adapter<IlikeAdapter.ViewHolder> {

    private List<Likes> mLikes;
    private OnItemDismissListener mOnItemDismissListener;
    private OnItemSelectListener mOnItemSelectListener;

    public IlikeAdapter(List<Likes> likes) {
        mLikes = likes;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_like_back, parent, false));
    }

    public List<Likes> getLikesList() {
        return mLikes;
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        Likes likes = getItem(position);
        // Shows a grey color placeholder until Picasso has loaded the large photo into the circle
        // view.
        Picasso.with(context).load(likes.getPhotoLarge()).placeholder(R.color.md_grey_900).into(holder.photo);
        // Fresh listeners are set on every bind so a recycled holder reports its current item, not
        // the one it showed before.
        holder.foreground.setOnClickListener(new OnItemSelectedClick(likes));
        holder.title.setText(context.getString(R.string.i_like_text));
        holder.name.setText(likes.getName());
        holder.delete.setOnClickListener(new OnItemDismiss(likes));
    }

    @Override public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // The row layout is synced when the holder is recycled, before it is rebound to another
        // item.
        holder.coordinatorLayout.sync();
    }

    @Override public int getItemCount() {
        return mLikes.size();
    }

    public void deleteItem(Likes likes) {
        // indexOf matches by Likes.equals; an item not in the list leaves the list and the view
        // unchanged.
        int index = mLikes.indexOf(likes);

        if (index != -1) {
            mLikes.remove(index);
            notifyItemRemoved(index);
            // Positions after the removed row shift down, so they are rebound; e.g. removing index
            // 1 of 3 marks rows from 1 onward as changed.
            notifyItemRangeChanged(index, getItemCount());
        }
    }

    public void addItem(Likes likes) {
        // New likes go to the top; every row is then marked changed because all existing positions
        // shift up by one.
        mLikes.add(0, likes);
        notifyItemInserted(0);
        notifyItemRangeChanged(0, getItemCount());
    }

    private Likes getItem(int position) {
        return mLikes.get(position);
    }

    public void setOnItemDismissListener(OnItemDismissListener listener) {
        this.mOnItemDismissListener = listener;
    }

    public void setOnItemItemSelectListener(OnItemSelectListener listener) {
        this.mOnItemSelectListener = listener;
    }

    private class OnItemSelectedClick implements View.OnClickListener {
        private Likes likes;

        public OnItemSelectedClick(Likes likes) {
            this.likes = likes;
        }

        @Override public void onClick(View v) {
            if (mOnItemSelectListener != null) {
                mOnItemSelectListener.onItemSelected(likes);
            }
        }
    }

    public class OnItemDismiss implements View.OnClickListener {
        private Likes likes;

        public OnItemDismiss(Likes likes) {
            this.likes = likes;
        }

        @Override public void onClick(View v) {
            if (mOnItemDismissListener != null) {
                mOnItemDismissListener.onItemDismissed(likes);
            }
        }
    }

    /**
     * Holds the views of one row; the root view itself serves as the swipe layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.bg_disc) public CircleImageView photo;
        @Bind(R.id.title) public TextView title;
        @Bind(R.id.bandName) public TextView name;
        @Bind(R.id.backgroundView) public View delete;
        @Bind(R.id.foregroundView) public View foreground;
        public HalfRightCoordinatorLayout coordinatorLayout;

        public ViewHolder(View view) {
            super(view);
            // The inflated root must be a HalfRightCoordinatorLayout, or this cast throws
            // ClassCastException.
            coordinatorLayout = (HalfRightCoordinatorLayout) view;
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemDismissListener {
        void onItemDismissed(Likes likes);
    }

    public interface OnItemSelectListener {
        void onItemSelected(Likes likes);
    }
}
