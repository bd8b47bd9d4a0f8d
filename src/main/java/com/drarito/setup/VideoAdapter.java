/*
 * Shows a mixed list of video rows and native ad views in a RecyclerView, filters the rows by
 * title, and opens a clicked video's URL in an external viewer, at times after an interstitial ad.
 * The constructor creates the interstitial, and it attaches a listener and loads the first ad only
 * when the "ads" preference is on and MyApplication.activated is false. getItemViewType sorts
 * entries into type 0 for VideoItem and type 1 for NativeExpressAdView, and the create and bind
 * methods follow that split. ItemFilter copies the full list into allItems on first use and
 * replaces items with each result. The static lastVideoUrl and clickCount are shared by every
 * adapter instance.
 */
package com.drarito.setup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Rows are bound as VideoItems. NativeExpressAdView entries in the list are kept by the filter and
 * are bound through the AdViewHolder branch.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {

    /**
     * Entries currently shown; each must be a VideoItem or a NativeExpressAdView, because anything
     * else fails a cast during binding. publishResults replaces this list.
     */
    ArrayList<Object> items;
    /**
     * The unfiltered snapshot; null until the first filtering run, and not updated afterwards.
     */
    ArrayList<Object> allItems;
    Context context;

    /**
     * The URL of the most recently clicked row, set before the interstitial decision so that the
     * listener's b() can open it afterwards.
     */
    private static String lastVideoUrl="";

    InterstitialAd interstitialAd;
    /**
     * Incremented before the check and starting at 1, so across the whole process the 2nd, 5th,
     * 8th and later clicks give 3, 6, 9 and are the only ones considered for an ad.
     */
    private static int clickCount=1;

    public VideoAdapter(final Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;

        // The ad object is always created, but it gets no listener and no load request unless the
        // condition below holds.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interestial_ad_unit_id));

        if (AppPrefs.isEnabled(context, "ads")&&!MyApplication.activated) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("Failed", "Ad Load Failed " + errorCode);
                }
                // Requests a fresh ad and then opens lastVideoUrl, so a video whose click went to
                // the ad branch is opened from here.
                @Override
                public void b() {
                    // Load the next interstitial.
                    loadAd();
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VideoAdapter.lastVideoUrl)));
                }

                @Override
                public void c() {
                    Log.d("Loaded", "Ad is loaded");
                }

                // Records the showing through AppPrefs.recordAdShown.
                @Override
                public void d() {
                    AppPrefs.recordAdShown(context);
                }
            });
            loadAd();
        }
    }

    /**
     * Called once from the constructor and again from the listener's b(), so a new request follows
     * each time b() runs.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().a();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a NativeExpressAdView is treated as a video row and later cast to
        // VideoItem.
        return items.get(position) instanceof NativeExpressAdView ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Type 0 inflates the video card; every other type gets the ad container.
        if (viewType == 0) {
            // Here Inflating your recyclerview item layout
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_layout, parent, false);
            vh = new VideoViewHolder(itemLayoutView);
        } else {
            // Here Inflating your advertise item layout
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_express_ad_container, parent, false);
            vh = new AdViewHolder(itemLayoutView);
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            // We have only two types of view
            case 0:
                final VideoItem item = (VideoItem) items.get(position);

                VideoViewHolder videoHolder = (VideoViewHolder) holder;
                Glide
                        .with(context)
                        .load(item.getThumbnail())
                        .into(videoHolder.thumbView);
                videoHolder.titleView.setText(item.getTitle());
                // The date is expected as "dd/MM/yyyy" and parses to local midnight; the gap is
                // cut to whole days. For example, a video dated yesterday seen at 15:00 gives 39
                // hours, which is 1 and shows "1 days ago". A future date less than a day ahead
                // gives 0 and shows "Today", and one further ahead gives a negative count.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                try {
                    Date date = dateFormat.parse(item.getDate());
                    Date now = new Date(System.currentTimeMillis());

                    long diff = now.getTime() - date.getTime();

                    if(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)==0)
                        videoHolder.dateView.setText("Today");
                    else
                       videoHolder.dateView.setText(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)+" days ago");

                } catch (ParseException e) {
                    // On a parse error the date view is left as it was.
                    e.printStackTrace();
                }
                 videoHolder.viewsView.setText(item.getViews()+" Views");
                 videoHolder.urlView.setText(item.getUrl());
                 // Both static fields are updated before the check; the ad is shown only when
                 // interstitialAd.a() is true, ads are enabled and clickCount is a multiple of 3,
                 // and every other click opens the URL at once.
                 videoHolder.cardView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         clickCount++;
                         lastVideoUrl = item.getUrl();
                         if (interstitialAd.a() && AppPrefs.isEnabled(context, "ads")&&clickCount%3==0) {
                             interstitialAd.b();
                         } else {
                             context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
                         }
                     }
                 });
                break;
            default:
                AdViewHolder adHolder = (AdViewHolder) holder;
                NativeExpressAdView adView = (NativeExpressAdView) items.get(position);
                ViewGroup adCardView = (ViewGroup) adHolder.a;
                // The AdViewHolder recycled by the RecyclerView may be a different
                // instance than the one used previously for this position.  Clear the
                // AdViewHolder of any subviews in case it has a different
                // AdView associated with it, and make sure the AdView for this position doesn't
                // already have a parent of a different recycled AdViewHolder.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // An Android view may have only one parent, so addView would throw if the ad view
                // were still attached elsewhere.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                // Add the AdView to the AdViewHolder's container
                adCardView.addView(adView);
        }

    }

    /**
     * Looks up the card's child views once per holder so that binding does not search the layout
     * again.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView titleView, urlView, viewsView, dateView;
        CardView cardView;

        VideoViewHolder(View view) {
            super(view);

            thumbView = (ImageView) view.findViewById(R.id.thumb);
            titleView = (TextView) view.findViewById(R.id.title);
            urlView = (TextView) view.findViewById(R.id.url);
            viewsView = (TextView) view.findViewById(R.id.views);
            dateView = (TextView) view.findViewById(R.id.updated);
            cardView = (CardView) view.findViewById(R.id.card);

        }

    }

    /**
     * Adds no fields of its own; onBindViewHolder puts the position's ad view into it on each
     * bind.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        AdViewHolder(View view) {
            super(view);
        }

    }
    /**
     * Counts the currently shown list, so the count changes whenever publishResults swaps items.
     */
    @Override
    public int a() {
        return this.items.size();
    }


    /**
     * A new filter is returned on each call, but every filter reads and writes the same allItems
     * and items of this adapter.
     */
    @Override
    public Filter getFilter() {
        return new ItemFilter();
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Filter runs this method on a worker thread; the first run copies the list while
            // holding the items lock, and later changes to items do not reach the snapshot.
            if (allItems == null) {
                synchronized (items) {
                    allItems = new ArrayList<>(items);
                }
            }

            // Ad views are kept whatever the query is, and a video is kept when its lowercased
            // title contains the lowercased query, so "set" matches "Quick Setup Guide".
            if (constraint != null && constraint.length() != 0) {
                ArrayList<Object> filteredList = allItems;
                int count = filteredList.size();
                ArrayList<Object> matches = new ArrayList<Object>();
                String query = constraint.toString().toLowerCase();

                for (int i = 0; i < count; i++) {
                    if(filteredList.get(i) instanceof NativeExpressAdView) {
                        matches.add(filteredList.get(i));
                    } else if (((VideoItem) filteredList.get(i)).getTitle().toLowerCase().contains(query)) {
                        matches.add(filteredList.get(i));
                    }
                }
                filterResults.values = matches;
                filterResults.count = matches.size();

            } else {

                // A null or empty query restores a fresh copy of the full snapshot, which undoes
                // any earlier filtering.
                synchronized (items) {
                    ArrayList<Object> filteredList = new ArrayList<Object>(allItems);
                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();
                }
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; items becomes the result list, so later counts and bindings
            // use the filtered entries.
            items= (ArrayList<Object>) results.values;
            e();
        }
    }

}
