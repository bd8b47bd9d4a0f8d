/*
 * Shows ChannelItem entries as RecyclerView cards, each with an uppercased title and an image
 * loaded by Glide. onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindHolder. A tap on a card reports only its position to the shared MenuAdapter listener.
 */
package com.drarito.setup;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ChannelAdapter extends  RecyclerView.Adapter<ChannelAdapter.ChannelHolder> {

    /**
     * The caller's own list is used as given: its size is the item count, and positions index
     * straight into it.
     */
    ArrayList<ChannelItem> channels;
    /**
     * This field is public, so it can be replaced after construction, but it must be non-null
     * before a card is tapped.
     */
    public MenuAdapter.OnMenuItemClickListener listener;
    Context context;

    public ChannelAdapter(Context context, ArrayList<ChannelItem> channels, MenuAdapter.OnMenuItemClickListener listener){
        this.context = context;
        this.channels = channels;
        this.listener = listener;

    }
    @Override
    public int getItemCount() {
        return channels.size();
    }

    public ChannelHolder createHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_layout, parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * The title must be non-null, since both branches uppercase it. For title "news" and upText
     * "Live", the card reads "NEWS", then a new line with " Up: Live".
     */
    public void bindHolder(final ChannelHolder holder, final int position) {
        if(channels.get(position).getUpText()!=null) {
    holder.titleView.setText(channels.get(position).getTitle().toUpperCase()+"\n Up: " + channels.get(position).getUpText());
        }else{
    holder.titleView.setText(channels.get(position).getTitle().toUpperCase());
        }

        Glide.with(context)
                .load(channels.get(position).getImageUrl())
                .into(holder.imageView);


    // The listener gets the position from this bind, with null as the second argument.
    holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            listener.onItemClick(position, null);
            }
            });
        }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Looks up the three views once for each inflated channel_layout.
     */
    class ChannelHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView imageView;
        CardView cardView;

        ChannelHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.channel_name);
            imageView = (ImageView) view.findViewById(R.id.channel_image);
            cardView = (CardView) view.findViewById(R.id.channel_card);
        }
    }
}
