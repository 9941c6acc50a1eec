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
 * getmAlbums or the caller's own reference show up here.
 */
public class IlikeAdapter extends RecyclerView.Adapter<IlikeAdapter.ViewHolder> {

    private List<Likes> mAlbums;
    private OnItemDismissListener mOnItemDismissListener;
    private OnItemSelectListener mOnItemSelectListener;

    public IlikeAdapter(List<Likes> albums) {
        mAlbums = albums;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_like_back, parent, false));
    }

    public List<Likes> getmAlbums() {
        return mAlbums;
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        Likes album = getItem(position);
        Picasso.with(context).load(album.getPhotoLarge()).placeholder(R.color.md_grey_900).into(holder.discImage);
        // Click listeners capture the item itself, not the position, so a click still reaches the
        // right item after rows shift.
        holder.foreground.setOnClickListener(new OnItemSelectedClick(album));
        holder.title.setText(context.getString(R.string.i_like_text));
        holder.bandName.setText(album.getName());
        holder.delete.setOnClickListener(new OnItemDismiss(album));
    }

    @Override public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Resets the swipe state so a recycled row does not come back still slid open for another
        // item.
        holder.coordinatorLayout.sync();
    }

    @Override public int getItemCount() {
        return mAlbums.size();
    }

    /**
     * Looks the item up by equals, so a missing or already removed item is ignored; a duplicate
     * removes only the first match.
     */
    public void deleteItem(Likes album) {
        int index = mAlbums.indexOf(album);

        if (index != -1) {
            mAlbums.remove(index);
            notifyItemRemoved(index);
            // Rows after the removed one move up by one position, so they are rebound from that
            // index onward.
            notifyItemRangeChanged(index, getItemCount());
        }
    }

    public void addItem(Likes album) {
        // New likes always go to the top of the list.
        mAlbums.add(0, album);
        notifyItemInserted(0);
        // Every row shifts down by one, so all rows are marked as changed.
        notifyItemRangeChanged(0, getItemCount());
    }

    private Likes getItem(int position) {
        return mAlbums.get(position);
    }

    public void setOnItemDismissListener(OnItemDismissListener listener) {
        this.mOnItemDismissListener = listener;
    }

    public void setOnItemItemSelectListener(OnItemSelectListener listener) {
        this.mOnItemSelectListener = listener;
    }

    private class OnItemSelectedClick implements View.OnClickListener {
        private Likes album;

        public OnItemSelectedClick(Likes album) {
            this.album = album;
        }

        @Override public void onClick(View v) {
            // Clicks do nothing until a listener is set.
            if (mOnItemSelectListener != null) {
                mOnItemSelectListener.onItemSelected(album);
            }
        }
    }

    public class OnItemDismiss implements View.OnClickListener {
        private Likes album;

        public OnItemDismiss(Likes album) {
            this.album = album;
        }

        @Override public void onClick(View v) {
            if (mOnItemDismissListener != null) {
                mOnItemDismissListener.onItemDismissed(album);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.bg_disc) public CircleImageView discImage;
        @Bind(R.id.title) public TextView title;
        @Bind(R.id.bandName) public TextView bandName;
        @Bind(R.id.backgroundView) public View delete;
        @Bind(R.id.foregroundView) public View foreground;
        public HalfRightCoordinatorLayout coordinatorLayout;

        public ViewHolder(View view) {
            super(view);
            // The row's root view must be a HalfRightCoordinatorLayout, or this cast throws when
            // the holder is created.
            coordinatorLayout = (HalfRightCoordinatorLayout) view;
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemDismissListener {
        void onItemDismissed(Likes album);
    }

    public interface OnItemSelectListener {
        void onItemSelected(Likes album);
    }
}
