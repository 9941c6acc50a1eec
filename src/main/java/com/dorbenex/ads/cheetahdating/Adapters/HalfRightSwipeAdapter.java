package com.dorbenex.ads.cheetahdating.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbenex.ads.cheetahdating.Model.Contacts;
import com.dorbenex.ads.cheetahdating.R;
import com.dorbenex.ads.cheetahdating.Views.HalfRightCoordinatorLayout;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists the chat contacts, each row a swipeable layout whose foreground opens the chat and whose
 * background deletes it. Like IlikeAdapter it holds the caller's list itself.
 */
public class HalfRightSwipeAdapter extends RecyclerView.Adapter<HalfRightSwipeAdapter.ViewHolder> {
    private List<Contacts> mContacts;
    private OnItemDismissListener mOnItemDismissListener;
    private OnItemSelectListener mOnItemSelectListener;

    public HalfRightSwipeAdapter(List<Contacts> contacts) {
        mContacts = contacts;
    }

    public List<Contacts> getContactsList() {
        return mContacts;
    }

    /**
     * New contacts go first; the range notice rebinds every row from the top, since all of them
     * moved down one place.
     */
    public void addItem(Contacts contacts) {
        mContacts.add(0, contacts);
        notifyItemInserted(0);
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Finds the contact by equals; only the first match is removed, and a contact not in the list
     * changes nothing.
     */
    public void deleteItem(Contacts contacts) {
        int index = mContacts.indexOf(contacts);

        if (index != -1) {
            mContacts.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, getItemCount());
        }
    }

    public void setOnItemDismissListener(OnItemDismissListener listener) {
        this.mOnItemDismissListener = listener;
    }

    public void setOnItemItemSelectListener(OnItemSelectListener listener) {
        this.mOnItemSelectListener = listener;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact, parent, false));
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // The click listeners below capture this contact, not the position, so a row still reports
        // its own contact after rows around it are added or removed.
        final Contacts contacts = mContacts.get(position);
        Picasso.with(context).load(contacts.getPhotoSmall()).placeholder(R.color.md_grey_900).into(holder.photo);
        holder.name.setText(contacts.getName());
        holder.lastMessage.setText(contacts.getLastMessage());
        // The count may be null: the text then reads "null" but the badge is hidden, as it is for
        // zero.
        Integer unread = contacts.getNumMessageUnreaded();
        holder.unread.setText(String.valueOf(unread));
        holder.unread.setVisibility(unread != null && unread > 0 ? View.VISIBLE : View.GONE);
        holder.foreground.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Until a listener is set, taps on the row do nothing.
                if (mOnItemSelectListener != null) {
                    mOnItemSelectListener.onItemSelected(contacts);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Only a tap on the background reports a dismissal; the list itself is changed
                // only through deleteItem.
                if (mOnItemDismissListener != null) {
                    mOnItemDismissListener.onItemDismissed(contacts);
                }
            }
        });
    }

    @Override public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        holder.coordinatorLayout.sync();
    }

    @Override public int getItemCount() {
        return mContacts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView photo;
        public TextView name;
        public TextView lastMessage;
        public TextView unread;
        public View delete;
        public View foreground;
        public HalfRightCoordinatorLayout coordinatorLayout;

        public ViewHolder(View view) {
            super(view);
            // The root of item_contact must be a HalfRightCoordinatorLayout, or this cast throws
            // ClassCastException.
            coordinatorLayout = (HalfRightCoordinatorLayout) view;
            photo = (ImageView) view.findViewById(R.id.bg_disc);
            name = (TextView) view.findViewById(R.id.bandName);
            lastMessage = (TextView) view.findViewById(R.id.title);
            unread = (TextView) view.findViewById(R.id.unread);
            delete = view.findViewById(R.id.backgroundView);
            foreground = view.findViewById(R.id.foregroundView);
        }
    }

    public interface OnItemDismissListener {
        void onItemDismissed(Contacts contacts);
    }

    public interface OnItemSelectListener {
        void onItemSelected(Contacts contacts);
    }
}
