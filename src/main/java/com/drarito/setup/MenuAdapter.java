/*
 * Binds the caller's list of MenuItem2 entries into RecyclerView cards and reports each card tap
 * back through OnMenuItemClickListener. The adapter keeps the list it is given rather than a copy,
 * so getItemCount reflects whatever the owner has added. onCreateViewHolder delegates to
 * createHolder, and onBindViewHolder casts the holder and delegates to bindViewHolder, so every
 * holder must be a MenuViewHolder.
 */
package com.drarito.setup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter {
    private ArrayList<MenuItem2> items;
    public OnMenuItemClickListener listener;
    private Context context;

    public MenuAdapter(Context context, ArrayList<MenuItem2> items, OnMenuItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Read from the shared list each time, so it is 0 until the owner fills the list.
        return items.size();
    }

    /**
     * Looks up the card, label and icon views once per holder, so binding does no view searches.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView labelView;
        ImageView iconView;

        MenuViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.menu_card);
            labelView = (TextView) itemView.findViewById(R.id.menu_label);
            iconView = (ImageView) itemView.findViewById(R.id.menu_icon);
        }
    }

    public MenuViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_layout, parent, false);
        return new MenuViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MenuViewHolder) holder, position);
    }

    public void bindViewHolder(final MenuViewHolder holder, final int position) {
        // parseColor takes strings such as "#2196F3"; a malformed string throws
        // IllegalArgumentException during binding.
        holder.cardView.setCardBackgroundColor(Color.parseColor(items.get(position).getColor()));
        // Labels go through Html.fromHtml, so markup in a label string is rendered rather than
        // shown as text.
        holder.labelView.setText(Html.fromHtml(items.get(position).getLabel()));
        holder.iconView.setImageResource(items.get(position).getIconRes());

        // The listener captures the position from bind time, while the intent is read from the
        // list when the tap happens.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, items.get(position).getIntent());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Receives the bound position and that item's intent.
     */
    public interface OnMenuItemClickListener {
        public void onItemClick(int position, Intent intent);
    }
}
