/*
 * Lists download links as title cards and, on a tap, passes the matching URL to
 * BuildInstaller.downloadBuild with a cache folder and the Kodi addons folder. Three parallel
 * lists share positions: the item count comes from files, while titles and urls are read at the
 * same index, so both must be at least as long. The constructor creates one interstitial and
 * starts loading it. Its listener records an ad view, reloads, and may start a download for the
 * position field. For non-activated users past three installs, a tap opens a dialog offering
 * activation, the interstitial or sharing.
 */
package com.drarito.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class LinkAdapter extends  RecyclerView.Adapter<LinkAdapter.LinkHolder> {

    /**
     * The three lists are read by the same index; the constructor replaces these initial empty
     * lists with its arguments.
     */
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> urls = new ArrayList<>();
    ArrayList<String> files = new ArrayList<>();

    Context context;
    /**
     * Read only by the interstitial listener as the row to download. The position parameters in
     * bindHolder and downloadFile shadow it, and it starts at 0.
     */
    int position;
    private InterstitialAd adInterstitial;

    public LinkAdapter(Context context, ArrayList<String> titles, ArrayList<String> urls, ArrayList<String> files){
        this.context = context;
        this.titles = titles;
        this.files = files;
        this.urls = urls;
        // Called from the constructor, so an ad request is already in flight before any card can
        // be tapped.
        initAd();
    }
    private void initAd() {
        // Create the InterstitialAd and set the adUnitId.
        adInterstitial = new InterstitialAd(context);
        adInterstitial.setAdUnitId(context.getString(R.string.interestial_ad_unit_id_quicksetup));

        adInterstitial.setAdListener(new AdListener() {
            // On this callback it logs the ad view with AppPrefs and requests the next ad before
            // deciding whether to download.
            @Override
            public void b() {
                AppPrefs.recordAdView(context);
                // Load the next interstitial.
                loadAdRequest();
                // Only a non-negative position goes on to the download or the activation dialog.
                if(position>-1) {
                    // The download goes ahead if the "ads" preference is true or
                    // MyApplication.activated is set. Otherwise a dialog offers either an
                    // activation recheck through AppPrefs or opening MainActivity with the
                    // "activate" extra.
                    if (AppPrefs.getBoolean(context, "ads") || MyApplication.activated) {
                        downloadFile(position);
                    } else {
                        new MaterialDialog.Builder(context).a(R.string.evauation_over).b(R.string.content_pro_trial).c(R.string.activate).d(R.string.recheck).c(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                AppPrefs.checkActivation(context);
                            }
                        }).e(R.string.cancel).a(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("activate", true);
                                context.startActivity(intent);
                            }
                        }).d();
                    }
                }
            }
        });
        // First request, made during construction; the listener makes each later one.
        loadAdRequest();
    }
    /**
     * Builds a request, passing a fixed hex string to builder method b, and loads it into the
     * single shared interstitial field.
     */
    private void loadAdRequest() {
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().b("7F458D8A27C9A51F280FAFC86EBC6B23")
                .a();
        adInterstitial.loadAd(adRequest);
    }
    @Override
    public int getItemCount() {
        // The count comes from files, not from titles or urls.
        return files.size();
    }

    public LinkHolder createHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_layout, parent, false);
        return new LinkHolder(view);
    }

    @Override
    public void onBindViewHolder(LinkHolder holder, int position) {
            bindHolder(holder, position);
    }

    /**
     * Activation is checked when the card is clicked, not when it is bound, so a change in state
     * takes effect without rebinding.
     */
    public void bindHolder(final LinkHolder holder, final int position) {
        holder.titleView.setText(titles.get(position));
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyApplication.isActivated()) {
                    downloadFile(position);
                }else {
                    // Past a few installs without activation, ask the user to pay, view ads or share first
                    if(AppPrefs.getInt(context, "addon_install_count")>3) {
                        // Each callback handles one choice. The first dismisses the dialog and
                        // opens MainActivity with "activate" set. The second dismisses it and
                        // calls b() on the interstitial only when a() returns true. The third
                        // opens a share chooser with a fixed subject and text.
                        new MaterialDialog.Builder(context).a("Addon Installation Setup 97% Complete...").b("Now contribute to this project development. CLIC any 2 adz to activate app temporarily and complete addon installation...!").c("I'll Pay").e("I'll Clic adz").a(false).b(false).d("I'll Share").a(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("activate", true);
                                dialog.dismiss();
                                context.startActivity(intent);
                            }
                        }).b(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                if (adInterstitial.a()) {
                                    adInterstitial.b();
                                }
                            }
                        }).c(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Configurator for Kodi");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, "Better than Cable TV. Check out \"Configurator for Kodi\" http://www.app-site.example/all-configurator-apps/");
                                context.startActivity(Intent.createChooser(sendIntent, "Share with multiple friends and get activated..."));
                            }
                        }).d();
                    }else {
                        // Install counts of 0 through 3 reach this branch and download straight
                        // away.
                        downloadFile(position);
                    }
                }
            }
        });
    }

    @Override
    public LinkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * installDirectory and addonsDir point at the same AppConfig.kodiAddonsPath, so the second
     * exists check finds the folder already made. mkdirs also creates missing parents, and its
     * boolean result is ignored.
     */
    void downloadFile(int position){
        File installDirectory = new File(AppConfig.kodiAddonsPath);
        if (!installDirectory.exists()) {
            installDirectory.mkdirs();
        }

        // Built by concatenating strings onto the external storage root, giving
        // "<root>/configurator/files/temp/cache/".
        String cacheDir = Environment.getExternalStorageDirectory() + "/configurator/files/temp/cache/";
        File cacheDirectory = new File(cacheDir);
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }

        File addonsDir = new File(AppConfig.kodiAddonsPath);
        if (!addonsDir.exists()) {
            addonsDir.mkdirs();
        }

        BuildInstaller installer = new BuildInstaller(context);
        // isThemeInstall is static, so this value is shared across every BuildInstaller instance,
        // not just this one.
        BuildInstaller.isThemeInstall = true;
        // urls must hold an entry at position, or get throws IndexOutOfBoundsException.
        installer.downloadBuild(urls.get(position), cacheDirectory, addonsDir);
    }
    /**
     * Looks up the title and card views once for each inflated link_layout.
     */
    class LinkHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        CardView cardView;

        LinkHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.build_name);
            cardView = (CardView) view.findViewById(R.id.card);
        }
    }
}
