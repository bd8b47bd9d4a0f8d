/*
 * Shows a list of builds in a RecyclerView, inflating build_layout for each row and filling it
 * from the BuildInfo at that position. Tapping a card either stores the build in
 * AppConfig.selectedBuild and opens ChooseKodiVersionActivity, when MyApplication reports
 * activation, or shows an activation dialog. The list passed in is kept by reference, so the
 * caller's changes to it change what the adapter reports.
 */
package com.drarito.setup;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BuildListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this empty default with its argument. A null argument would make
     * getItemCount throw.
     */
    private ArrayList<BuildInfo> buildList = new ArrayList<>();
    Activity activity;

    public BuildListAdapter(Activity activity, ArrayList<BuildInfo> list) {
        this.activity = activity;
        buildList = list;
    }

    @Override
    public int getItemCount() {
        return buildList.size();
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    public BuildViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.build_layout, parent, false);
        return new BuildViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindBuild((BuildViewHolder) holder, position);
    }

    /**
     * This runs on every bind, including for recycled holders, so it resets every field and
     * replaces the click listener rather than adding another.
     */
    public void bindBuild(final BuildViewHolder holder, final int position) {
        final BuildInfo build = buildList.get(position);

        Glide.with(activity).load(build.getImageUrl()).into(holder.buildImage);
        holder.author.setText(build.getAuthor());
        holder.buildName.setText(build.getName());
        // For example, a size of 250 shows as "250.0 MB".
        holder.size.setText(build.getSizeMb() + " MB");
        // Appending "" hands setText text rather than a number, because its int overload takes a
        // string resource id.
        holder.downloads.setText(build.getDownloads() + "");
        holder.star.setText(build.getRating() + "");
        holder.updated.setText(build.getUpdated());

        holder.buildCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (MyApplication.isActivated()) {
                    // The build is passed through the static field rather than the Intent, so it
                    // must be set before the activity starts.
                    AppConfig.selectedBuild = build;
                    activity.startActivity(new Intent(activity, ChooseKodiVersionActivity.class));
                } else {
                    // One button callback rechecks activation through AppPrefs, and the other
                    // opens MainActivity with the "activate" extra set to true.
                    new MaterialDialog.Builder(activity)
                            .a(R.string.evauation_over)
                            .b(R.string.content_pro_trial)
                            .c(R.string.activate)
                            .d(R.string.recheck)
                            .c(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    AppPrefs.recheckActivation(activity);
                                }
                            })
                            .e(R.string.cancel)
                            .a(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    intent.putExtra("activate", true);
                                    activity.startActivity(intent);
                                }
                            })
                            .d();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Each child view is looked up once per holder, so later binds reuse the same references.
     */
    class BuildViewHolder extends RecyclerView.ViewHolder {
        TextView buildName,
                author,
                star,
                downloads,
                updated,
                size;
        ImageView buildImage;
        CardView buildCard;


        BuildViewHolder(View view) {
            super(view);
            buildName = (TextView) view.findViewById(R.id.build_name);
            author = (TextView) view.findViewById(R.id.author);
            star = (TextView) view.findViewById(R.id.star);
            downloads = (TextView) view.findViewById(R.id.downloads);
            updated = (TextView) view.findViewById(R.id.updated);
            size = (TextView) view.findViewById(R.id.size);
            buildImage = (ImageView) view.findViewById(R.id.build_image);
            buildCard = (CardView) view.findViewById(R.id.build_card);
        }
    }


}
