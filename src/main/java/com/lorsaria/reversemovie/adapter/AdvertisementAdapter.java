/*
 * Feeds a RecyclerView one row per advertised app, showing only the app name, and leaves what a
 * tap does to the subclass through onItemClick. The adapter keeps the caller's list by reference
 * rather than copying it. updateList swaps in a new list and redraws every row, because no
 * finer-grained change notifications are sent.
 */
package com.lorsaria.reversemovie.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsaria.reversemovie.R;
import com.lorsaria.reversemovie.datalayers.model.AdsOfThisCategory;

import java.util.List;

/**
 * Lists the advertised apps by name; a tap goes to onItemClick.
 */
public abstract class AdvertisementAdapter extends RecyclerView.Adapter<AdvertisementAdapter.ViewHolder> {

    private final Context context;
    private List<AdsOfThisCategory> ads;

    public AdvertisementAdapter(Context context, List<AdsOfThisCategory> ads) {
        this.context = context;
        this.ads = ads;
    }

    public abstract void onItemClick(int position, AdsOfThisCategory ad);

    public void updateList(List<AdsOfThisCategory> ads) {
        this.ads = ads;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_advertisement, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AdsOfThisCategory ad = ads.get(position);
        holder.tvAppName.setText(ad.getAppName());
        // The position is read when the row is tapped, so a row that has moved since binding
        // reports its current index. During removal it can be RecyclerView.NO_POSITION, while ad
        // is always the item bound here.
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition(), ad));
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView tvAppName;

        ViewHolder(View itemView) {
            super(itemView);
            tvAppName = itemView.findViewById(R.id.tvAppName);
        }
    }
}
