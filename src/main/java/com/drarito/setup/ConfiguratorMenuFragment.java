/*
 * Drives a two-column grid menu of build and addon tools, and puts a check, an optional
 * interstitial ad, or both in front of most tools. Setup, quick setup, auto update, addons and
 * switch build first show an evaluation dialog when the "ads" preference is false and
 * MyApplication.activated is false. A permitted click stores an action code in pendingAction and
 * then does one of two things: it calls b() on the matching interstitial, whose listener later
 * runs performPendingAction, or it resets pendingAction to -1 and runs the action at once. The
 * actions work on files under external storage: they restore or delete build backups by renaming
 * folders, choose addon folders for automatic update, install from a typed address and replace a
 * splash image. Two Firebase Realtime Database listeners feed the code: one fills AppConfig's
 * addon name and path lists, and the other fills builds for quick setup, where
 * downloadSelectedBuild installs the first approved entry.
 */
package com.drarito.setup;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Receives grid clicks through MenuAdapter.OnMenuItemClickListener as a position plus the item's
 * Intent, and only the position is used. It also acts as the listener for the rewarded ad created
 * in onCreateView.
 */
public class ConfiguratorMenuFragment extends Fragment implements MenuAdapter.OnMenuItemClickListener, RewardedVideoAdListener {

    /**
     * This exact list object is handed to the adapter in onCreateView and filled in onViewCreated.
     * For that reason it is cleared and refilled, never replaced, which keeps the adapter and this
     * field pointing at the same items.
     */
    ArrayList<MenuItem2> menuItems = new ArrayList<>();
    MenuAdapter adapter;
    MaterialDialog progressDialog;
    /**
     * Holds the approved builds from the latest "build" delivery, in delivery order;
     * downloadSelectedBuild only ever reads index 0.
     */
    ArrayList<BuildInfo> builds = new ArrayList<>();
    boolean dataLoaded;
    /**
     * setupInterstitialAd serves only setup (position 0) and quickSetupInterstitialAd only quick
     * setup. interstitialAd covers every other action that has an ad. Each has its own ad unit
     * string and its own listener.
     */
    InterstitialAd interstitialAd, setupInterstitialAd, quickSetupInterstitialAd;
    // Menu action to run once the interstitial ad is closed; -1 when there is none.
    int pendingAction = -1;
    /**
     * Assigned only on the ads branch of onCreateView. requestAd writes into it and is called only
     * on that same branch, so the two stay in step.
     */
    FrameLayout adPlaceholder;
    /**
     * Created and loaded in onCreateView. A, y and z dereference it, so they rely on onCreateView
     * having set it first.
     */
    private RewardedVideoAd rewardedAd;

    /**
     * Passes j() to rewardedAd.c before calling the superclass; a null rewardedAd here would
     * throw, so onCreateView must already have run.
     */
    @Override
    public void A() {
        rewardedAd.c(j());
        super.A();
    }


    /**
     * Builds the grid, the three interstitials and the rewarded ad. It attaches ad listeners,
     * loads ads and shows the ad card only for a non-activated user with "ads" true.
     * loadBuildPaths runs for every user, whatever the ad state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_configurator_menu, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        // Two columns, so the eight items that onViewCreated adds fill four rows.
        recyclerView.setLayoutManager(new GridLayoutManager(j(), 2));
        // The adapter receives menuItems while the list is still empty; onViewCreated adds the
        // items afterwards, into the same list object.
        adapter = new MenuAdapter(k(), menuItems, this);
        recyclerView.setAdapter(adapter);
        // Each interstitial gets its own ad unit string resource, so setup and quick setup clicks
        // draw from units separate from the other actions.
        interstitialAd = new InterstitialAd(j());
        interstitialAd.setAdUnitId(a(R.string.interestial_ad_unit_id));

        setupInterstitialAd = new InterstitialAd(j());
        setupInterstitialAd.setAdUnitId(a(R.string.interestial_ad_unit_id_setup));

        quickSetupInterstitialAd = new InterstitialAd(j());
        quickSetupInterstitialAd.setAdUnitId(a(R.string.interestial_ad_unit_id_quicksetup));
        RelativeLayout activateMessage = (RelativeLayout) view.findViewById(R.id.activate_message);
        Button activateButton = (Button) view.findViewById(R.id.activate);
        activateButton.setFocusable(true);
        activateButton.setFocusableInTouchMode(true);
        activateButton.requestFocus();
        if (MyApplication.isPro()) {
            activateMessage.setVisibility(View.GONE);
        } else
            activateMessage.setVisibility(View.GONE);
        // The cast requires the host activity to be a MainActivity; any other host would throw
        // ClassCastException on click.
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) k()).showActivationDialog();
            }
        });
        // Unlike the interstitials, the rewarded ad is created, given this fragment as listener
        // and loaded for every user, whatever the "ads" preference says.
        rewardedAd = MobileAds.a(j());
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardedAd();

        // When this test fails, the three interstitials are created but never loaded, because
        // loadInterstitialAds is reached only from here and from performPendingAction.
        // performPendingAction is called only by listeners attached on this branch. The native ad
        // card also stays hidden.
        if (AppPrefs.getBoolean(j(), "ads") && !MyApplication.activated) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("Failed", "Ad Load Failed " + errorCode);
                }

                // b() is where a stored click action runs; performPendingAction also requests all
                // three interstitials again.
                @Override
                public void b() {
                    performPendingAction();
                }

                @Override
                public void c() {
                    Log.d("Loaded", "Ad is loaded");
                }

                // Only this listener records in d(). The setup listener records in b() after
                // running the action, and the quick setup listener records nothing.
                @Override
                public void d() {
                    AppPrefs.recordAdShown(j());
                }
            });
            setupInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("Failed", "Ad Load Failed " + errorCode);
                }

                @Override
                public void b() {
                    performPendingAction();
                    AppPrefs.recordAdShown(j());
                }

                @Override
                public void c() {
                    Log.d("Loaded", "Ad is loaded");
                }
            });
            quickSetupInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("Failed", "Ad Load Failed " + errorCode);
                }

                @Override
                public void b() {
                    performPendingAction();
                }

                @Override
                public void c() {
                    Log.d("Loaded", "Ad is loaded");
                }
            });
            // First load of all three ads; any further loads happen in performPendingAction after
            // an action runs.
            loadInterstitialAds();
            adPlaceholder = (FrameLayout) view.findViewById(R.id.fl_adplaceholder);
            view.findViewById(R.id.ad_card_view).setVisibility(View.VISIBLE);
            // Asks for the content format only, which is the only format requestAd registers a
            // handler for.
            if (!r()) {
                requestAd(false, true);
            }
        }
        loadBuildPaths();
        return view;
    }

    /**
     * Binds the content ad's assets to views in the ad_content layout. The headline, body, call to
     * action and advertiser views are cast to TextView, and the image and logo views to ImageView.
     * The layout must therefore hold all six ids with those view types, since nothing checks for
     * null or type. The ad object is attached last with setNativeAd.
     */
    private void populateNativeAd(NativeContentAd nativeContentAd,
                                  NativeContentAdView adView) {
        // Set the views that will display the assets.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(
                R.id.contentad_advertiser));

        // Populate the views with the content from the ad object.
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.b());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.d());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.f());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.g());

        List<NativeAd.Image> images = nativeContentAd.c();

        // Only the first image is shown. With an empty list the image view keeps whatever the
        // layout gives it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).a());
        }

        // Hide the logo view when the ad has no logo.
        NativeAd.Image logoImage = nativeContentAd.e();
        if (logoImage == null) {
            // INVISIBLE, unlike GONE, keeps the logo's space, so the rest of the card does not
            // shift between ads with and without a logo.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(
                    logoImage.a());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * With both flags false it shows a toast and loads nothing. For content ads it registers a
     * handler that inflates ad_content, fills it through populateNativeAd and places it in
     * adPlaceholder. Video options and an ad listener are set on the same builder before the load
     * starts.
     */
    private void requestAd(boolean requestAppInstallAds, boolean requestContentAds) {
        if (!requestAppInstallAds && !requestContentAds) {
            Toast.makeText(j(), "At least one ad format must be checked to request an ad.", Toast.LENGTH_SHORT).show();
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(j(), "=");

        if (requestContentAds) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeAd) {
                    NativeContentAdView adView = (NativeContentAdView) w()
                            .inflate(R.layout.ad_content, null);
                    populateNativeAd(nativeAd, adView);
                    // Clearing first makes each newly loaded ad replace the previous one instead
                    // of stacking inside the placeholder.
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);
                }
            });
        }

        // Create a video options object.
        VideoOptions videoOptions = new VideoOptions.Builder().a(false).a();

        // Set the options on the builder.
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).a());

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Load failures are ignored.
            }
        }).a();

        // Start loading the ad.
        adLoader.loadAd(new AdRequest.Builder()
                .a());

    }

    // Runs the menu action that was waiting for an interstitial ad to close.
    private void performPendingAction() {
        // All three interstitials are requested again before the action runs, since a shown
        // interstitial needs a new load before it can be shown again.
        loadInterstitialAds();
        // Codes match the onItemClick positions: 0 setup, 1 quick setup, 2 install from URL, 3
        // auto update, 4 addons, 5 switch build, 6 boot screen, 7 cast, 8 themes.
        if (pendingAction == 0) {
            Boolean pro = MyApplication.isPro();
            // Same choice as setup in onItemClick: pro users get BuildListNoAdActivity, everyone
            // else BuildsList.
            if (!MyApplication.isPro()) {
                startActivity(new Intent(k(), BuildsList.class));
            } else {
                startActivity(new Intent(k(), BuildListNoAdActivity.class));
            }
        } else if (pendingAction == 1) {
            showQuickSetupDialog();
        } else if (pendingAction == 2) {

            String[] options = {"Install Build", "Install Addon"};
            // The chooser opens only while MyApplication reports the activity visible; otherwise
            // this stored action ends without any dialog.
            if (MyApplication.isActivityVisible())
                new MaterialDialog.Builder(k())
                        .a("Install From URL")
                        .items(options).itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
                        if (which == 0) {
                            // Index 0 ("Install Build") targets a fixed data folder under external
                            // storage, and index 1 ("Install Addon") targets
                            // AppConfig.kodiAddonsPath. Both then go through the same address
                            // dialog.
                            showUrlInstallDialog(Environment
                                    .getExternalStorageDirectory().getPath() + "/android/data/org.xbmc.kodi/files/.kodi");
                        } else {
                            showUrlInstallDialog(AppConfig.kodiAddonsPath);
                        }
                        return true;
                    }
                }).c(R.string.choose).d();
        } else if (pendingAction == 3) {
            showAutoUpdateDialog();
        } else if (pendingAction == 4) {
            openAddonsScreen();
        } else if (pendingAction == 5) {
            showSwitchBuildDialog();
        } else if (pendingAction == 6) {
            // Mirrors position 6 of onItemClick. One callback opens the image picker, and the
            // other deletes splash.png under AppConfig.kodiHomePath.
            new MaterialDialog.Builder(j())
                    .a("Change Boot Screen")
                    .c("Choose Media File")
                    .e("Reset")
                    .d("Cancel")
                    .a(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            try {
                                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                // Request code 1 is the only code onActivityResult handles, which
                                // ties the picked image to the boot screen setting. If no app can
                                // handle the pick, the catch shows a toast.
                                startActivityForResult(photoPickerIntent, 1);
                            } catch (Exception e) {
                                Toast.makeText(k(), "There is no Application found to handle this " +
                                        "task.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).b(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                    // The file is deleted on a new thread, and the toast below does not wait for
                    // it. A missing file is simply skipped.
                    final String splashPath = AppConfig.kodiHomePath + "/media/splash.png";
                    new Thread(new Runnable() {
                        public void run() {
                            File file = new File(splashPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }).start();
                    Toast.makeText(j(), "Boot screen resetted successfully!", Toast.LENGTH_SHORT).show();
                }
            }).d();
        } else if (pendingAction == 7) {
            startActivity(new Intent(k(), CastActivity.class));
        } else if (pendingAction == 8) {
            startActivity(new Intent(k(), ThemesActivity.class));
        }
    }

    /**
     * Called once, from onCreateView. onRewarded and onRewardedVideoAdFailedToLoad are empty, so
     * nothing loads it again after a reward or a failure.
     */
    private void loadRewardedAd() {
        rewardedAd.loadAd(
                "="
                , new AdRequest.Builder().a()
        );
    }


    /**
     * One AdRequest object is shared by all three loads.
     */
    private void loadInterstitialAds() {
        AdRequest request = new AdRequest.Builder()
                .a();
        interstitialAd.loadAd(request);
        setupInterstitialAd.loadAd(request);
        quickSetupInterstitialAd.loadAd(request);
    }

    /**
     * A reward is received here but nothing is granted for it.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    /**
     * Shared by auto update, switch build and quick setup. One callback restarts the app: it
     * schedules Splash through AlarmManager 100 ms ahead with request code 123456, then finishes
     * the activity and exits the process. FLAG_CANCEL_CURRENT cancels any earlier PendingIntent
     * with that code before the new one is made. The other callback opens MainActivity with the
     * "activate" extra set to true.
     */
    private void showProDialog() {

        Log.d("Pro", "Show pro dialogue! " + MyApplication.isPro());
        new MaterialDialog.Builder(j())
                .a(R.string.evauation_over)
                .b(R.string.content_pro_trial)
                .c(R.string.activate)
                .d(R.string.recheck)
                .c(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        Intent restartIntent = new Intent(j(), Splash.class);
                        PendingIntent mPendingIntent = PendingIntent.getActivity(j(), 123456, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) k().getSystemService(Context.ALARM_SERVICE);
                        // The alarm has to be registered before System.exit, which ends the
                        // process at once; the restart then comes only from the alarm.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        k().finish();
                        System.exit(0);
                    }
                })
                .e(R.string.cancel)
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        Intent activateIntent = new Intent(j(), MainActivity.class);
                        activateIntent.putExtra("activate", true);
                        startActivity(activateIntent);
                    }
                })
                .d();
    }

    /**
     * Three callbacks. Two store "switch_build" as true or false. The third scans
     * AppConfig.kodiFilesPath for backup folders, lists them by name and then offers restore or
     * delete for the one picked.
     */
    private void showSwitchBuildDialog() {

        new MaterialDialog.Builder(k())

                .a(R.string.switch_title)
                .b(R.string.switch_content)
                .c(R.string.enable)
                .e(R.string.disable)
                .d(R.string.title_activity_builds_list)
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        AppPrefs.setBoolean(j(), "switch_build", true);
                    }
                }).b(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                AppPrefs.setBoolean(j(), "switch_build", false);
            }
        }).c(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {

                File dir = new File(AppConfig.kodiFilesPath);
                File[] dirs = dir.listFiles();
                // paths holds the full path of each matching backup in scan order; the restore and
                // delete callbacks index it with the picked position.
                ArrayList<String> paths = AppPrefs.getBuildPaths(k());
                final ArrayList<String> backupNames = new ArrayList<>();
                final ArrayList<String> displayNames = new ArrayList<>();
                paths.clear();
                displayNames.clear();

                // dirs is null when the folder does not exist yet.
                for (File file : dirs != null ? dirs : new File[0]) {

                    // Only entries whose name contains "backup" and a name after "___" are listed.
                    // The display name is the text after "___", so "kodi-backup___MyBuild" shows
                    // as "MyBuild".
                    if (file.getName().contains("backup") && file.getName().split("___").length > 1) {
                        Log.e("File", "Recursive " + file.getName() + " Path " + file.getPath());
                        paths.add(file.getPath());
                        backupNames.add(file.getName().split("___")[1]);
                    }
                }


                // Names that are empty or a single space are left out of displayNames. A name
                // equal to "cur", ignoring case, gets the " - Default" suffix: with cur "mybuild",
                // the name "MyBuild" is shown as "MyBuild - Default".
                for (String buildName : backupNames) {
                    if (!buildName.equalsIgnoreCase("") && !buildName.equalsIgnoreCase(" ")) {
                        String cur = AppPrefs.getString(j(), "cur");
                        if (buildName.equalsIgnoreCase(cur)) {
                            displayNames.add(buildName + " - Default");
                        } else {
                            displayNames.add(buildName);
                        }
                    }
                }
                // If nothing usable was found, only a toast appears and no list dialog opens.
                if (displayNames.size() > 0) {
                    new MaterialDialog.Builder(k())
                            .a(R.string.choose_backup)
                            .items(displayNames).itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog materialDialog, View view, final int position,
                                                CharSequence charSequence) {
                            new MaterialDialog.Builder(k())
                                    .a("Choose Action")
                                    .b("Please choose an action below")
                                    .c(R.string.action_restore)
                                    .e(R.string.delete)
                                    .d(R.string.cancel)
                                    .a(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                            Log.d("Path Name ", "Paths path post " + position + " path suze " + paths.size() + " Names " + displayNames.size() + paths.get(position));
                                            // pathParts[0] is the text before the first '-'
                                            // anywhere in the full path. For
                                            // "/sdcard/files/.kodi-backup___MyBuild" it is
                                            // "/sdcard/files/.kodi", the live folder that the
                                            // backup will replace.
                                            String[] pathParts = paths.get(position).split("-");
                                            File backupDir = new File(paths.get(position));
                                            String cur = AppPrefs.getString(k(), "cur");
                                            // An empty or "na" value, ignoring case, becomes
                                            // "Default", so the live folder is saved as
                                            // "...-backup___Default".
                                            if (cur.equalsIgnoreCase("") || cur.equalsIgnoreCase("na")) {
                                                cur = "Default";
                                            }
                                            File liveDir = new File(pathParts[0]);
                                            // With cur "Old", the current live folder
                                            // "/sdcard/files/.kodi" is to be moved aside to
                                            // "/sdcard/files/.kodi-backup___Old".
                                            File liveBackupDir = new File(pathParts[0] + "-backup___" + cur);
                                            Log.d("New Name ", "New name path " + pathParts[0]);
                                            Log.d("New Name2 ", "New name2 path " + pathParts[0] + "-backup___" + cur);
                                            Log.d("Old Name ", "Old name path " + liveBackupDir.getPath());

                                            if (liveDir.exists()) {
                                                // An existing backup with the target name is first
                                                // renamed with a trailing "2". This frees the name
                                                // at once, so the slow recursive delete can run on a
                                                // worker thread. The chosen backup itself is kept:
                                                // the live directory then can't take its name and
                                                // the restore fails.
                                                if (liveBackupDir.exists() && !liveBackupDir.equals(backupDir)) {
                                                    final File oldBackupDir = new File(liveBackupDir.getPath() + "2");
                                                    liveBackupDir.renameTo(oldBackupDir);
                                                    new Thread(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                FileUtils.deleteDirectory(oldBackupDir);
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }).start();
                                                }
                                                // renameTo reports failure by returning false rather
                                                // than throwing. The result is only logged, and the
                                                // restore rename below is tried in every case.
                                                boolean renamed = liveDir.renameTo(liveBackupDir);
                                                Log.d("Renaming", "Renamed to " + renamed);
                                            } else {
                                                Log.d("Exist", "Not exist .... CHecking if new name already exist " + liveDir.exists() + liveDir.getPath() + " Path " + backupDir.getPath());
                                            }
                                            // "cur" changes only when this final rename succeeds.
                                            // It receives the backup's name, without the " -
                                            // Default" suffix of the display text.
                                            if (backupDir.renameTo(liveDir)) {
                                                Toast.makeText(k(), "Build restored successfully!", Toast.LENGTH_SHORT).show();
                                                AppPrefs.setString(k(), "cur", backupNames.get(position));
                                            } else {
                                                Toast.makeText(k(), "Build restored failed!", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }).b(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {

                                    // Asks for confirmation first. On the callback, the folder is
                                    // deleted on its own thread, while the lists and the
                                    // "build_path" and "build_names" preferences are updated at
                                    // once without waiting for it.
                                    new MaterialDialog.Builder(k())
                                            .a(R.string.delete)
                                            .b(R.string.content_delete)
                                            .c(R.string.yes)
                                            .e(R.string.no).a(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                            // The path is read before the lists change, because
                                            // paths.remove(position) shifts every later entry down
                                            // by one.
                                            final String backupPath = paths.get(position);
                                            new Thread(new Runnable() {
                                                public void run() {
                                                    try {
                                                        FileUtils.deleteDirectory(new File(backupPath));
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                            // The same index is dropped from both lists, which are
                                            // then saved comma-joined: two remaining paths "a" and
                                            // "b" are stored as "a,b".
                                            displayNames.remove(position);
                                            paths.remove(position);
                                            // This writes the "APP" preferences file directly.
                                            // apply() updates the in-memory values at once and
                                            // writes to disk in the background.
                                            SharedPreferences.Editor editor = j().getSharedPreferences("APP", Context.MODE_PRIVATE).edit();
                                            editor.putString("build_path", TextUtils.join(",", paths));
                                            editor.putString("build_names", TextUtils.join(",", displayNames));
                                            editor.apply();
                                        }
                                    }).d();


                                }
                            })
                                    .d();
                        }
                    })
                            .d();
                } else {

                    Toast.makeText(k(), "No Backup Found!", Toast.LENGTH_SHORT).show();
                }
            }
        }).d();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The item list depends on the pro state at view creation. Both lists hold the same eight
        // items in the same order and differ only in the auto update and switch build labels. A
        // view built again starts from an empty list.
        menuItems.clear();
        if (!MyApplication.isPro()) addFreeMenuItems();
        else addProMenuItems();
    }

    @Override
    public void an() {

    }

    @Override
    public void ao() {

    }

    @Override
    public void ap() {

    }

    @Override
    public void aq() {

    }

    @Override
    public void ar() {

    }

    /**
     * Order defines click positions 0 to 7 in onItemClick. Every Intent points at MainActivity
     * and is not read there.
     */
    void addFreeMenuItems() {
        menuItems.add(new MenuItem2(R.drawable.tools, "#4caf50", a(R.string.setup)
                , new Intent(k(), MainActivity.class)));
        menuItems.add(new MenuItem2(R.drawable.power, "#0288D1", a(R.string.quick_setup)
                , new Intent(k(), MainActivity.class)));
        menuItems.add(new MenuItem2(R.drawable.world, "#9C27B0", a(R.string.install_url)
                , new Intent(k(), MainActivity.class)));
        menuItems.add(new MenuItem2(R.drawable.update, "#F44336", a(R.string.automatic_update_pro)
                , new Intent(k(), MainActivity.class)));
        menuItems.add(new MenuItem2(R.drawable.repo, "#607D8B", a(R.string.install_addons)
                , new Intent(k(), MainActivity.class)));
        menuItems.add(new MenuItem2(R.drawable.switches, "#673AB7", a(R.string.switch_build_pro)
                , new Intent(k(), MainActivity.class)));
        menuItems.add(new MenuItem2(R.drawable.smartphone, "#009688", a(R.string.boot_screen)
                , new Intent(k(), MainActivity.class)));
        menuItems.add(new MenuItem2(R.drawable.mirror, "#E91E63", a(R.string.mirror)
                , new Intent(k(), MainActivity.class)));

    }

    /**
     * destPath is the destination directory; the download address is what the user types.
     */
    void showUrlInstallDialog(final String destPath) {
        // The flow starts only while MyApplication reports the activity visible. Each nested
        // dialog checks again because its callback can arrive later, after the activity has
        // changed.
        if (MyApplication.isActivityVisible())
            new MaterialDialog.Builder(k())
                    .a(R.string.build_from_url)
                    .b(R.string.build_from_url_content)
                    .f(InputType.TYPE_CLASS_TEXT)
                    .input(R.string.url, R.string.empty,
                            new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    if (input.toString().contains(".zip") && input.toString().contains("http")) {
                                        if (MyApplication.isActivityVisible())
                                            new MaterialDialog.Builder(j())
                                                    .a(R.string.method_title)
                                                    .b(R.string.method_content)
                                                    .c(R.string.standard)
                                                    .d(R.string.cancel)
                                                    .e(R.string.direct)
                                                    .a(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                                            // This method downloads through the cache directory
                                                            // under external storage into destPath. Missing
                                                            // directories are created, and the mkdirs result is
                                                            // only logged.
                                                            String cachePath = Environment.
                                                                    getExternalStorageDirectory() + "/configurator/files/temp/cache/";
                                                            File cacheDir = new File(cachePath);
                                                            File dir = new File(destPath);
                                                            if (!dir.exists()) {
                                                                Log.d("Config", "There is no directory so creating one " + dir.getPath() + " Status " + dir.mkdirs());
                                                            }
                                                            if (!cacheDir.exists()) {
                                                                Log.d("Config", "There is no directory so creating one " + cacheDir.getPath() + " Status " + cacheDir.mkdirs());
                                                            }
                                                            // cacheDir and dir are handed over even when mkdirs
                                                            // failed, because the mkdirs result only goes to the
                                                            // log.
                                                            new BuildInstaller(k()).downloadBuild(input.toString(), cacheDir, dir);

                                                        }
                                                    }).b(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {

                                                    // This method passes the typed address and destPath
                                                    // straight to installBuildFromUrl.
                                                    File dir = new File(destPath);
                                                    if (!dir.exists()) {
                                                        Log.d("Config", "There is no directory so creating one " + dir.getPath() + " Status " + dir.mkdirs());
                                                    }
                                                    new BuildInstaller(k()).installBuildFromUrl(input.toString(), destPath);
                                                }
                                            }).d();
                                    } else {
                                        if (MyApplication.isActivityVisible())
                                            new MaterialDialog.Builder(k())
                                                    .a(R.string.incorrect_link)
                                                    .b(R.string.invalid_addon_url)
                                                    .c(R.string.ok)
                                                    .d();
                                    }
                                }
                            }).d();
    }


    /**
     * Only request code 1, from the boot screen picker, is handled. It looks up the picked image's
     * file path in the MediaStore DATA column and stores it with AppPrefs.setBootScreen. A
     * cancelled pick or a null Intent does nothing, and any exception during the lookup shows a
     * long toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK && imageReturnedIntent != null) {
                    try {
                        Uri selectedImage = imageReturnedIntent.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = k().getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                        if (cursor != null)
                            cursor.moveToFirst();

                        String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                        cursor.close();
                        AppPrefs.setBootScreen(picturePath, j());
                    } catch (Exception e) {
                        Toast.makeText(j(), "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                }
        }
    }


    void addProMenuItems() {
        menuItems.add(new MenuItem2(R.drawable.tools, "#4caf50", a(R.string.setup)
                , new Intent(k(), MainActivity.class)));
        menuItems.add(new MenuItem2(R.drawable.power, "#0288D1", a(R.string.quick_setup)
                , new Intent(k(), MainActivity.class)));
        menuItems.add(new MenuItem2(R.drawable.world, "#9C27B0", a(R.string.install_url)
                , new Intent(k(), MainActivity.class)));
        menuItems.add(new MenuItem2(R.drawable.update, "#F44336", a(R.string.auto_update)
                , new Intent(k(), MainActivity.class)));
        menuItems.add(new MenuItem2(R.drawable.repo, "#607D8B", a(R.string.install_addons)
                , new Intent(k(), MainActivity.class)));
        menuItems.add(new MenuItem2(R.drawable.switches, "#673AB7", a(R.string.switch_build)
                , new Intent(k(), MainActivity.class)));
        menuItems.add(new MenuItem2(R.drawable.smartphone, "#009688", a(R.string.boot_screen)
                , new Intent(k(), MainActivity.class)));
        menuItems.add(new MenuItem2(R.drawable.mirror, "#E91E63", a(R.string.mirror)
                , new Intent(k(), MainActivity.class)));
    }

    /**
     * Runs after the quick setup prompt. It shows an indeterminate progress dialog and attaches a
     * listener to the "build" node. Each delivery rebuilds builds, and the first delivery after
     * this call hands off to downloadSelectedBuild.
     */
    void fetchBuildsFromFirebase() {
        // Each quick setup may install once more.
        dataLoaded = false;
        progressDialog = new MaterialDialog.Builder(k())
                .b(R.string.please_wait)
                .progress(true, 0)
                .d();
        FirebaseDatabase.a().b().a("build").a(1).a(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshots) {
                try {
                    // builds is emptied before the refill, so children removed from the database
                    // also disappear from the list.
                    builds.clear();
                    adapter.e();
                    for (DataSnapshot snap : snapshots.e()) {
                        Log.d("Snap", "Shot " + snap);
                        BuildInfo buildInfo = new BuildInfo();
                        // Only children with an "image" field are read. A child missing one of
                        // the other fields, or whose numeric ones do not parse, is skipped.
                        if (snap.b("image")) try {
                            buildInfo.setImageUrl(snap.a("image").b().toString());
                            buildInfo.setApproved(Integer.parseInt(snap.a("approved").b().toString()));
                            buildInfo.setRating(Float.parseFloat(snap.a("rating").b().toString()));
                            buildInfo.setSizeMb(Float.parseFloat(snap.a("size").b().toString()));
                            buildInfo.setAuthor(snap.a("author").b().toString());
                            buildInfo.setId(snap.a("id").b().toString());
                            buildInfo.setUpdated(snap.a("updated").b().toString());
                            buildInfo.setDownloads(Integer.parseInt(snap.a("downloads").b().toString()));
                            buildInfo.setDownloadUrl(snap.a("url").b().toString());
                            buildInfo.setName(snap.a("name").b().toString());
                            // Only an approved value of 1 is kept. "0" or "2" parses but the entry
                            // is dropped, while "yes" throws NumberFormatException and is skipped
                            // like a missing field.
                            if (buildInfo.getApproved() == 1) {
                                builds.add(buildInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The progress dialog is closed on every delivery that gets this far, before
                    // any download starts.
                    progressDialog.dismiss();
                    // dataLoaded is reset by each quick setup, so only the first delivery after it
                    // starts a download. Later deliveries only refresh builds.
                    if (!dataLoaded) {
                        downloadSelectedBuild();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                Log.d("Data", "onCancel");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Uses the same check as setup. It shows the evaluation dialog for a non-activated user with
     * "ads" false; otherwise it stores pendingAction 4 and calls b() on interstitialAd, or falls
     * back to opening AddonsActivity at once.
     */
    void openAddonsScreen() {
        if (!AppPrefs.getBoolean(j(), "ads") && !MyApplication.activated) {
            new MaterialDialog.Builder(j())
                    .a(R.string.evauation_over)
                    .b(R.string.content_pro_trial)
                    .c(R.string.activate)
                    .d(R.string.recheck)
                    .c(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            // Same restart callback as showProDialog: Splash is scheduled 100 ms
                            // ahead with request code 123456, then the process exits.
                            Intent restartIntent = new Intent(j(), Splash.class);
                            PendingIntent mPendingIntent = PendingIntent.getActivity(j(),
                                    123456, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                            AlarmManager mgr = (AlarmManager) k().getSystemService(Context.ALARM_SERVICE);
                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                            k().finish();
                            System.exit(0);
                        }
                    })
                    .e(R.string.cancel)
                    .a(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            Intent activateIntent = new Intent(j(), MainActivity.class);
                            activateIntent.putExtra("activate", true);
                            startActivity(activateIntent);
                        }
                    })
                    .d();
        } else {
            pendingAction = 4;
            // The ad path also needs "ads" true, so an activated user with "ads" false always goes
            // straight to AddonsActivity.
            if (interstitialAd.a() && AppPrefs.getBoolean(j(), "ads")) {
                interstitialAd.b();
            } else {
                // Reset to -1 because no listener will run the stored action in this case.
                pendingAction = -1;
                startActivity(new Intent(k(), AddonsActivity.class));
            }
        }
    }

    /**
     * Dispatches by grid position. Each ad-backed case stores its code in pendingAction before
     * testing the interstitial, because the listener's b() reads that code later. When the test
     * fails, the case resets the code to -1 and runs the same action as performPendingAction
     * directly.
     */
    @Override
    public void onItemClick(int position, Intent intent) {
        switch (position) {
            case 0: {
                // Setup check: a non-activated user with "ads" false gets the evaluation dialog
                // with the restart and activate callbacks instead of the builds list.
                if (!AppPrefs.getBoolean(j(), "ads") && !MyApplication.activated) {
                    new MaterialDialog.Builder(j())
                            .a(R.string.evauation_over)
                            .b(R.string.content_pro_trial)
                            .c(R.string.activate)
                            .d(R.string.recheck)
                            .c(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                    Intent restartIntent = new Intent(j(), Splash.class);
                                    PendingIntent mPendingIntent = PendingIntent.getActivity(j(), 123456, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                                    AlarmManager mgr = (AlarmManager) k().getSystemService(Context.ALARM_SERVICE);
                                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                                    k().finish();
                                    System.exit(0);
                                }
                            })
                            .e(R.string.cancel)
                            .a(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                    Intent activateIntent = new Intent(j(), MainActivity.class);
                                    activateIntent.putExtra("activate", true);
                                    startActivity(activateIntent);
                                }
                            })
                            .d();
                } else {
                    pendingAction = 0;
                    // Setup uses setupInterstitialAd; its listener's b() also records the shown ad
                    // after running the action.
                    if (setupInterstitialAd.a() && AppPrefs.getBoolean(j(), "ads")) {
                        setupInterstitialAd.b();
                    } else {
                        pendingAction = -1;
                        if (!MyApplication.isPro()) {
                            startActivity(new Intent(k(), BuildsList.class));
                        } else {
                            startActivity(new Intent(k(), BuildListNoAdActivity.class));
                        }
                    }
                }
            }
            break;
            // Quick setup hands everything to showQuickSetupDialog, including its check and its
            // own interstitial.
            case 1: {
                showQuickSetupDialog();
            }
            break;
            // Install from URL has no evaluation check, only the optional ad.
            case 2: {
                pendingAction = 2;
                if (interstitialAd.a() && AppPrefs.getBoolean(j(), "ads")) {
                    interstitialAd.b();
                } else {
                    pendingAction = -1;
                    String[] options = {"Install Build", "Install Addon"};
                    if (MyApplication.isActivityVisible())
                        new MaterialDialog.Builder(k())
                                .a("Install From URL")
                                .items(options).itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
                                if (which == 0) {
                                    showUrlInstallDialog(Environment
                                            .getExternalStorageDirectory().getPath() + "/android/data/org.xbmc.kodi/files/.kodi");
                                } else {
                                    showUrlInstallDialog(AppConfig.kodiAddonsPath);
                                }
                                return true;
                            }
                        }).c(R.string.choose).d();
                }
            }
            break;
            case 3: {
                if (!AppPrefs.getBoolean(j(), "ads") && !MyApplication.activated) {
                    showProDialog();
                    return;
                }

                // When the activity is not visible, nothing happens and pendingAction keeps
                // whatever value it had before.
                if (MyApplication.isActivityVisible()) {
                    pendingAction = 3;
                    if (interstitialAd.a() && AppPrefs.getBoolean(j(), "ads")) {
                        interstitialAd.b();
                    } else {
                        pendingAction = -1;
                        showAutoUpdateDialog();
                    }
                }
            }
            break;
            case 4: {
                openAddonsScreen();
            }
            break;

            // Switch build passes through showProDialog's check, then the "auto_update" check
            // below.
            case 5: {

                if (!AppPrefs.getBoolean(j(), "ads") && !MyApplication.activated) {
                    showProDialog();
                    return;
                }

                // Refused while "auto_update" is true. showAutoUpdateDialog sets that flag when a
                // selection is saved, and clears it from its other callback, which makes switch
                // build available again.
                if (!AppPrefs.getBoolean(j(), "auto_update")) {
                    if (MyApplication.isActivityVisible()) {
                        pendingAction = 5;
                        if (interstitialAd.a() && AppPrefs.getBoolean(j(), "ads")) {
                            interstitialAd.b();
                        } else {
                            pendingAction = -1;
                            showSwitchBuildDialog();
                        }
                    }
                } else {
                    new MaterialDialog.Builder(k())
                            .a(R.string.unavailable)
                            .b(R.string.content_switch_not_avl)
                            .c(R.string.ok)
                            .d();
                }

            }
            break;
            // Boot screen has no evaluation check. The dialog built below matches the one in
            // performPendingAction.
            case 6: {
                pendingAction = 6;
                if (interstitialAd.a() && AppPrefs.getBoolean(j(), "ads")) {
                    interstitialAd.b();
                } else {
                    pendingAction = -1;
                    new MaterialDialog.Builder(j())
                            .a("Change Boot Screen")
                            .c("Choose Media File")
                            .e("Reset")
                            .d("Cancel")
                            .a(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                    try {
                                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        // Request code 1 routes the picked image to
                                        // onActivityResult.
                                        startActivityForResult(photoPickerIntent, 1);
                                    } catch (Exception e) {
                                        Toast.makeText(k(), "There is no Application found to " +
                                                "handle this task.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).b(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            final String splashPath = AppConfig.kodiHomePath + "/media/splash.png";
                            new Thread(new Runnable() {
                                public void run() {
                                    File file = new File(splashPath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }).start();
                            Toast.makeText(j(), "Boot screen resetted successfully!", Toast.LENGTH_SHORT).show();
                        }
                    }).d();
                }

            }
            break;
            case 7: {

                // Cast has no evaluation check; without an ad it opens CastActivity directly.
                pendingAction = 7;
                if (interstitialAd.a() && AppPrefs.getBoolean(j(), "ads")) {
                    interstitialAd.b();
                } else {
                    pendingAction = -1;
                    startActivity(new Intent(k(), CastActivity.class));
                }
            }

            break;
            case 8: {

                pendingAction = 8;
                if (interstitialAd.a() && AppPrefs.getBoolean(j(), "ads")) {
                    interstitialAd.b();
                } else {
                    pendingAction = -1;
                    startActivity(new Intent(k(), ThemesActivity.class));
                }
            }

            break;
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    /**
     * Passes j() to rewardedAd.b before calling the superclass, relying on onCreateView having set
     * rewardedAd, like A and z.
     */
    @Override
    public void y() {
        rewardedAd.b(j());
        super.y();
    }

    /**
     * Passes j() to rewardedAd.a before calling the superclass; it has the same dependence on
     * onCreateView as A and y.
     */
    @Override
    public void z() {
        rewardedAd.a(j());
        super.z();
    }

    /**
     * One callback builds a multi-choice list of addon folders from AppConfig.kodiAddonsPath, with
     * the names already saved in the update files pre-checked, and stores the selection. The other
     * callback sets "auto_update" to false.
     */
    void showAutoUpdateDialog() {
        new MaterialDialog.Builder(k())
                .a(R.string.auto_update)
                .b(R.string.auto_update_content)
                .c(R.string.yes)
                .e(R.string.no)
                .a(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, com.afollestad.materialdialogs.DialogAction dialogAction) {
                            File dir = new File(AppConfig.kodiAddonsPath);
                            final ArrayList<String> names = new ArrayList<>();
                            final ArrayList<File> addonDirs = new ArrayList<>();
                            final ArrayList<Integer> preSelectedIndices = new ArrayList<>();
                            AppPrefs.loadUpdateFiles(j());
                            ArrayList<String> updateFiles = AppPrefs.getUpdateFiles(j());
                            File[] dirs = dir.listFiles();
                            try {
                                // If listFiles returned null, this loop throws and the catch
                                // leaves addonDirs empty, so the chooser is still built, with no
                                // items.
                                for (File file : dirs) {
                                    // Matching uses the lower-cased name: "Plugin.Video.Foo" and
                                    // "repository.bar" qualify, while "script.module.baz" is
                                    // skipped.
                                    if (file.getName().toLowerCase().startsWith("plugin.audio") || file.getName().toLowerCase().startsWith("plugin.video")
                                            || file.getName().toLowerCase().startsWith("plugin.program") || file.getName().toLowerCase().startsWith("repository")) {
                                        addonDirs.add(file);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                for (int i = 0; i < addonDirs.size(); i++) {
                                    File file = addonDirs.get(i);
                                    names.add(file.getName());
                                    // Entries already in the saved update files start checked.
                                    // Indices are positions in addonDirs, which the selection
                                    // callback relies on.
                                    if (AppPrefs.listContains(file.getName(), updateFiles)) {
                                        preSelectedIndices.add(i);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // toArray fills the presized array, which then serves as the
                                // initially checked positions. Those positions are indices into
                                // addonDirs and names, which are built in the same order.
                                Integer[] preSelected = new Integer[preSelectedIndices.size()];
                                preSelected = preSelectedIndices.toArray(preSelected);

                                if (MyApplication.isActivityVisible())
                                    new MaterialDialog.Builder(k())
                                            .a("Choose addons you want to keep")
                                            .items(names)
                                            .itemsCallbackMultiChoice(preSelected, new MaterialDialog.ListCallbackMultiChoice() {
                                                @Override
                                                public boolean onSelection(MaterialDialog materialDialog, Integer[] selectedIndices,
                                                                           CharSequence[] selectedNames) {
                                                    ArrayList<String> files = new ArrayList<>();
                                                    ArrayList<String> fileNames = new ArrayList<>();
                                                    // Selected indices map back into addonDirs. Paths go
                                                    // to "update_files" and the shown names to
                                                    // "update_files_names", both comma-joined. An empty
                                                    // selection stores empty strings and still turns
                                                    // "auto_update" on.
                                                    for (Integer index : selectedIndices) {
                                                        files.add(addonDirs.get(index).getPath());
                                                        fileNames.add(addonDirs.get(index).getName());
                                                    }
                                                    SharedPreferences.Editor editor = j().getSharedPreferences("APP", Context.MODE_PRIVATE).edit();
                                                    editor.putString("update_files", TextUtils.join(",", files));
                                                    editor.putString("update_files_names", TextUtils.join(",", selectedNames));
                                                    editor.apply();
                                                    AppPrefs.setBoolean(j(), "auto_update", true);
                                                    new MaterialDialog.Builder(k())
                                                            .a(R.string.saved)
                                                            .b(R.string.content_saved)
                                                            .c(R.string.ok)
                                                            .d();
                                                    return true;
                                                }
                                            }).e(R.string.cancel).c(R.string.choose).d();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).b(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog materialDialog, com.afollestad.materialdialogs.DialogAction dialogAction) {
                    // Turning auto update off here also lets switch build in onItemClick open
                    // again.
                    AppPrefs.setBoolean(j(), "auto_update", false);
                }
            })
                    .d();
    }

    /**
     * Starts the quick setup chain: the check, then quickSetupInterstitialAd with pendingAction 1,
     * then the install prompt. That prompt's callback calls fetchBuildsFromFirebase, whose
     * listener calls downloadSelectedBuild.
     */
    void showQuickSetupDialog() {
        if (!AppPrefs.getBoolean(j(), "ads") && !MyApplication.activated) {
            showProDialog();
        } else {
            pendingAction = 1;
            if (quickSetupInterstitialAd.a() && AppPrefs.getBoolean(j(), "ads")) {
                quickSetupInterstitialAd.b();
            } else {
                pendingAction = -1;
                // Html.fromHtml renders the font colours and bold text, so the install_quick text
                // appears grey above a red line.
                new MaterialDialog.Builder(j())
                        .a(R.string.install_quick_title)
                        .b(Html.fromHtml("<font color=#424242>" + a(R.string.install_quick) +
                                "</font> <br><b><font color=#F44336>TO LEARN MORE ABOUT EXODUS LIVE TV. <a href='http://www.setupguide.example/intv/exodus-live-apk/'>CLICK HERE</a></font><b>"))
                        .e(R.string.cancel)
                        .a(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                fetchBuildsFromFirebase();
                            }
                        })
                        .d();

            }
        }
    }

    void downloadSelectedBuild() {
        // This is set before any check, so a blocked or skipped attempt also stops later Firebase
        // deliveries from calling this again. Only a new quick setup sets it back to false.
        dataLoaded = true;
        // Install limit for a non-activated user with "ads" false: install_counter values 0, 1 and
        // 2 pass, and 3 or more show the evaluation dialog. Here its callback calls
        // AppPrefs.activate instead of restarting the app.
        if (!AppPrefs.getBoolean(j(), "ads") && !MyApplication.activated && AppPrefs.getCounter(j(), "install_counter") >= 3) {
            new MaterialDialog.Builder(j())
                    .a(R.string.evauation_over)
                    .b(R.string.content_pro_trial)
                    .c(R.string.activate)
                    .d(R.string.recheck)
                    .c(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            AppPrefs.activate(j());
                        }
                    })
                    .e(R.string.cancel)
                    .a(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            Intent activateIntent = new Intent(j(), MainActivity.class);
                            activateIntent.putExtra("activate", true);
                            startActivity(activateIntent);
                        }
                    })
                    .d();
            return;
        }
        if (builds.size() > 0) {
            // The size is truncated to whole megabytes before the check: a build of 512.9 MB is
            // checked as 512.
            if (AppPrefs.hasEnoughSpace((int) builds.get(0).getSizeMb())) {

                // When the activity is not visible, nothing is downloaded and none of the build
                // keys or the counter change.
                if (MyApplication.isActivityVisible()) {

                    String cachePath = Environment.
                            getExternalStorageDirectory() + "/configurator/files/temp/cache/";
                    File cacheDir = new File(cachePath);
                    // The destination is AppConfig.kodiHomePath, and the cache folder is the same
                    // one used by the first method in showUrlInstallDialog.
                    File dir = new File(AppConfig.kodiHomePath);
                    if (!dir.exists()) {
                        Log.d("Config", "There is no directory so creating one " + dir.getPath() + " Status " + dir.mkdirs());
                    }
                    Log.e("URL", "HERE IS THE URL " + builds.get(0).getDownloadUrl());
                    if (!cacheDir.exists()) {
                        Log.d("Config", "There is no directory so creating one " + cacheDir.getPath() + " Status " + cacheDir.mkdirs());
                    }

                    // The current-build keys and the counter are written right after downloadBuild
                    // returns.
                    new BuildInstaller(k()).downloadBuild(builds.get(0).getDownloadUrl(), cacheDir, dir);
                    AppPrefs.setString(k(), "cur", builds.get(0).getName());
                    AppPrefs.setString(k(), "cur_date", builds.get(0).getUpdated());
                    AppPrefs.setString(k(), "cur_id", builds.get(0).getId());
                    // One is added per started download, which feeds the install limit check at
                    // the top of this method.
                    AppPrefs.setCounter(k(), "install_counter", AppPrefs.getCounter(k(), "install_counter") + 1);
                    AppPrefs.onBuildInstalled();
                }
            } else {
                // A dialog needs a visible activity; otherwise a toast reports the shortage
                // instead.
                if (MyApplication.isActivityVisible())
                    new MaterialDialog.Builder(k())
                            .a(R.string.storage)
                            .b(R.string.no_enough_space)
                            .c("Ok")
                            .d();
                else {
                    Toast.makeText(k(), "Not enough space!", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(k(), "Please wait few seconds!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from onCreateView for every user. It attaches a listener to the "build_path" node,
     * and each delivery replaces AppConfig's addon lists before starting PackageSizeService again.
     */
    void loadBuildPaths() {
        Query query = FirebaseDatabase.a().b().a("build_path");
        query.a(true);
        query.a(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each delivery clears and refills both AppConfig lists in step. "name" goes into
                // addonNames and "path" into addonUrls at the same index.
                AppConfig.addonNames.clear();
                AppConfig.addonUrls.clear();
                adapter.e();
                for (DataSnapshot snap : snapshot.e()) {
                    Log.d("Snap", "Shot " + snap);

                    AppConfig.addonNames.add(snap.a("name").b().toString());
                    AppConfig.addonUrls.add(snap.a("path").b().toString());

                }
                // The service is started after every delivery, once the lists are complete; a
                // failed start is caught and only printed.
                try {
                    k().startService(new Intent(k(), PackageSizeService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                Log.d("Data", "onCancel");

            }
        });

    }
}
