package com.dorbenex.ads.cheetahdating.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorbenex.ads.cheetahdating.Model.Contacts;

import java.util.List;

public class HalfRightSwipeAdapter extends RecyclerView.Adapter<HalfRightSwipeAdapter.ViewHolder> {
    private List<Contacts> mContacts;

    public HalfRightSwipeAdapter(List<Contacts> contacts) {
        mContacts = contacts;
    }

    public List<Contacts> getContactsList() {
        return mContacts;
    }

    public void addItem(Contacts contacts) {
    }

    public void deleteItem(Contacts contacts) {
    }

    public void setOnItemDismissListener(OnItemDismissListener listener) {
    }

    public void setOnItemItemSelectListener(OnItemSelectListener listener) {
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override public int getItemCount() {
        return mContacts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemDismissListener {
        void onItemDismissed(Contacts contacts);
    }

    public interface OnItemSelectListener {
        void onItemSelected(Contacts contacts);
    }
}
