/*
 * Shows a two-column grid of eight maintenance actions for the org.xbmc.kodi app and runs the one
 * that is tapped. It can also place a native content ad and an interstitial ad around those
 * actions. onCreateView builds the RecyclerView and a MenuAdapter over the shared menuItems list,
 * then onViewCreated fills that list, so the adapter reads items in the order populateMenuItems
 * adds them. A card tap reaches onItemClick, which either runs handleMenuClick at once or stores
 * the index in pendingPosition for the interstitial's listener to run later. handleMenuClick maps
 * each index to a confirmation dialog or a direct action on that app's files, process or settings,
 * and gates three of them on activation and the "ads" preference.
 */
package com.drarito.setup;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives card taps from MenuAdapter through OnMenuItemClickListener and owns the list that the
 * adapter displays.
 */
public class ConfiguratorMenuFragment2 extends Fragment implements MenuAdapter.OnMenuItemClickListener {
    /**
     * Shared by reference with the adapter. Its index order must match the case numbers in
     * handleMenuClick, where position 0 is the first item added.
     */
    ArrayList<MenuItem2> menuItems = new ArrayList<>();
    MenuAdapter adapter;
    boolean visibleToUser;
    /**
     * Assigned only when the "ads" preference is true, which is also the only path that calls
     * requestAd; the loaded-ad callback fills it.
     */
    FrameLayout adContainer;
    /**
     * Created on every view build so onItemClick can always query it, but its listener is set and
     * a load requested only when "ads" is true.
     */
    InterstitialAd interstitialAd;
    /**
     * Menu index whose action waits for the interstitial listener; set to -1 when the action runs
     * directly instead.
     */
    int pendingPosition;

    public ConfiguratorMenuFragment2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_configurator_menu, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Two columns, so the eight items form four rows.
        GridLayoutManager layoutManager = new GridLayoutManager(j(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this same list object, which is still empty here and gets filled in
        // onViewCreated.
        adapter = new MenuAdapter(k(), menuItems, this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // The ad unit id comes from a string resource.
        interstitialAd = new InterstitialAd(j());
        interstitialAd.setAdUnitId(a(R.string.interestial_ad_unit_id));

        final RelativeLayout layoutActivateMsg = (RelativeLayout) view.findViewById(R.id.activate_message);
        Button btnActivate = (Button) view.findViewById(R.id.activate);
        // Focusable in touch mode so that requestFocus can give the activate button initial focus.
        btnActivate.setFocusable(true);
        btnActivate.setFocusableInTouchMode(true);
        btnActivate.requestFocus();

        if (MyApplication.isActivated()) {
            layoutActivateMsg.setVisibility(View.GONE);
        } else {
            layoutActivateMsg.setVisibility(View.GONE);
        }

        // The cast means the value k() returns must be a MainActivity, or the tap throws.
        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) k()).showActivationFragment();
            }
        });

        // Everything ad-related below depends on this preference. With it false, no listener is
        // set, nothing is loaded and the ad card stays as the layout defines it.
        if (AppPrefs.getBoolean(j(), "ads")) {
            AdRequest adRequest = new AdRequest.Builder().a();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void b() {
                    // Reload the interstitial, then run the menu action it was shown for
                    loadInterstitialAd();
                    MyApplication.markResumed();
                    handleMenuClick(pendingPosition);
                }
            });
            // First load at set-up; the listener above calls loadInterstitialAd again each time it
            // runs.
            loadInterstitialAd();

            adContainer = (FrameLayout) view.findViewById(R.id.fl_adplaceholder);
            // The card holding the native ad slot is made visible only on this path.
            view.findViewById(R.id.ad_card_view).setVisibility(View.VISIBLE);

            if (!r()) {
                // Passing true for the second flag gets past requestAd's early return and
                // registers the content-ad callback.
                requestAd(false, true);
            }
        }

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        return view;
    }

    @Override
    public void onItemClick(final int position, Intent intent) {
        // Stored before the branch so the ad listener finds the tapped index when it runs.
        pendingPosition = position;

        // When interstitialAd.a() is true and ads are on, interstitialAd.b() is called and the
        // action is left to the listener set in onCreateView. That listener exists whenever this
        // branch is taken, because it is set under the same "ads" preference.
        if (interstitialAd.a() && AppPrefs.getBoolean(j(), "ads")) {
            interstitialAd.b();
        } else {
            // Reset to -1 so no earlier index is left behind for the ad listener.
            pendingPosition = -1;
            handleMenuClick(position);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Filled here, after onCreateView has built the adapter on this same list. A view built
        // again starts from an empty list.
        menuItems.clear();
        // Always adds exactly eight items, whatever the activation state, so the indexes stay
        // aligned with the cases in handleMenuClick.
        populateMenuItems();
    }

    // Fills the native content ad view with the ad's assets
    private void populateNativeAd(NativeContentAd nativeAd, NativeContentAdView adView) {
        // Each asset view is registered on the ad view first, so the getters below return those
        // same views for filling.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.b());
        ((TextView) adView.getBodyView()).setText(nativeAd.d());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.f());
        ((TextView) adView.getAdvertiserView()).setText(nativeAd.g());

        // Images and logo may be missing, so check them before displaying
        List<NativeAd.Image> images = nativeAd.c();

        // With no images, the image view keeps whatever the layout gave it. Otherwise only the
        // first image is shown.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).a());
        }

        NativeAd.Image logoImage = nativeAd.e();

        if (logoImage == null) {
            // INVISIBLE rather than GONE keeps the logo's space in the layout.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.a());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Called only after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Loads one native content ad into adContainer. The banner flag only takes part in the guard
     * below, and with both flags false a toast is shown and nothing is requested.
     */
    private void requestAd(boolean banner, boolean nativeGooglePlay) {
        if (!banner && !nativeGooglePlay) {
            Toast.makeText(j(), "At least one ad format must be checked to request an ad.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(j(), "=");
        if (nativeGooglePlay) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

                @Override
                public void onContentAdLoaded(NativeContentAd nativeAd) {
                    // Inflated without a parent because it is added to adContainer just after
                    // being filled.
                    NativeContentAdView adView = (NativeContentAdView) w().inflate(R.layout.ad_content, null);
                    populateNativeAd(nativeAd, adView);

                    // The old ad view is removed first, so a second load replaces the ad rather
                    // than stacking a new one under it.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            });
        }

        VideoOptions videoOptions = new VideoOptions.Builder().a(false).a();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).a();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).a();

        // A fresh request is built on each call, and each successful load refills the same
        // container.
        AdRequest adRequest = new AdRequest.Builder().a();
        adLoader.loadAd(adRequest);
    }

    @Override
    public void e(boolean isVisibleToUser) {
        super.e(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
    }

    /**
     * Labels for items 3, 4 and 5 switch on MyApplication.activated, but each branch adds exactly
     * one item, so the list always has eight entries. Every item carries the same MainActivity
     * intent, so taps are told apart only by position.
     */
    void populateMenuItems() {
        // Colors are hex strings that MenuAdapter passes to Color.parseColor when binding.
        menuItems.add(new MenuItem2(R.drawable.k, "#2196F3", a(R.string.factory_reset_ko), new Intent(k(), MainActivity.class)));
        menuItems.add(new MenuItem2(R.drawable.database, "#F44336", a(R.string.clear_cache), new Intent(k(), MainActivity.class)));
        menuItems.add(new MenuItem2(R.drawable.backup, "#009688", a(R.string.backup_ko), new Intent(k(), MainActivity.class)));
        if (MyApplication.activated) {
            menuItems.add(new MenuItem2(R.drawable.restore, "#FF5722", a(R.string.restore_ko), new Intent(k(), MainActivity.class)));
        } else {
            menuItems.add(new MenuItem2(R.drawable.restore, "#FF5722", a(R.string.restore_ko_pro), new Intent(k(), MainActivity.class)));
        }
        if (MyApplication.activated) {
            menuItems.add(new MenuItem2(R.drawable.loading, "#9C27B0", a(R.string.buffering_fix), new Intent(k(), MainActivity.class)));
        } else {
            menuItems.add(new MenuItem2(R.drawable.loading, "#9C27B0", a(R.string.buffering_fix_ko), new Intent(k(), MainActivity.class)));
        }
        if (MyApplication.activated) {
            menuItems.add(new MenuItem2(R.drawable.automatic, "#00BCD4", a(R.string.auto_boot), new Intent(k(), MainActivity.class)));
        } else {
            menuItems.add(new MenuItem2(R.drawable.automatic, "#00BCD4", a(R.string.auto_boot_pro), new Intent(k(), MainActivity.class)));
        }
        menuItems.add(new MenuItem2(R.drawable.open_kodi, "#4CAF50", a(R.string.open_ko), new Intent(k(), MainActivity.class)));
        menuItems.add(new MenuItem2(R.drawable.delete, "#795548", a(R.string.force_close_ko), new Intent(k(), MainActivity.class)));
    }

    /**
     * Runs the action for a grid index. Indexes outside 0 to 7, such as -1, match no case and do
     * nothing.
     */
    void handleMenuClick(int position) {
        switch (position) {
            case 0:
                // The dialog is built only while MyApplication.isInForeground() returns true;
                // otherwise the tap does nothing.
                if (MyApplication.isInForeground()) {
                    MaterialDialog resetKodiDialog = new MaterialDialog.Builder(k())
                            .a(a(R.string.reset_kodi))
                            .b(R.string.content_kodi_reset)
                            .c(R.string.yes)
                            .e(R.string.no)
                            .a(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Code to run in a background thread
                                    new Thread() {
                                        public void run() {
                                            // Kodi Data Path
                                            File dataDir = new File(Environment.getExternalStorageDirectory() + "/android/data/org.xbmc.kodi/");
                                            // A missing directory is skipped without a message.
                                            // The result of deleteDirectory is only logged and
                                            // never shown to the user.
                                            if (dataDir.exists()) {
                                                boolean deleted = AppPrefs.deleteDirectory(dataDir);
                                                Log.d("File", "Path " + dataDir.getPath() + " Deleted " + deleted);
                                            }
                                        }
                                    }.start();
                                }
                            })
                            .d();
                }

                break;

            case 1:
                if (MyApplication.isInForeground()) {
                    MaterialDialog resetCacheDialog = new MaterialDialog.Builder(k())
                            .a(a(R.string.clear_cache))
                            .b(R.string.content_kodi)
                            .c(R.string.yes)
                            .e(R.string.no)
                            .a(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Code to run in a background thread
                                    new Thread() {
                                        public void run() {
                                            // Kodi cache path
                                            File cacheDir = new File(Environment.getExternalStorageDirectory() + "/android/data/org.xbmc.kodi/files/.kodi/temp/");
                                            // Unlike case 0, a missing directory here is logged as
                                            // an error.
                                            if (cacheDir.exists()) {
                                                boolean deleted = AppPrefs.deleteDirectory(cacheDir);
                                                Log.d("File", "Path " + cacheDir.getPath() + " Deleted " + deleted);
                                            } else {
                                                Log.e("File Not exist", "true");
                                            }
                                        }
                                    }.start();
                                }
                            })
                            .d();
                }

                break;

            case 2:
                // No foreground check before building this dialog; the check happens when the
                // callback runs instead.
                MaterialDialog backupDialog = new MaterialDialog.Builder(k())
                        .a(R.string.backup_ko)
                        .b(R.string.backup_ko_content_text)
                        .c(R.string.yes)
                        .e(R.string.no)
                        .a(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (MyApplication.isInForeground()) {
                                    BackupManager backupManager = new BackupManager();
                                    // Hands both AppConfig paths to BackupManager together with
                                    // the value k() returns.
                                    backupManager.startBackup(AppConfig.kodiDataPath, AppConfig.pluginFolderPath, k());
                                }
                            }
                        }).d();
                break;

            case 3:
                // Blocked only when ads are off and the app is not activated, so an unactivated
                // user with ads on still reaches the action.
                if (!AppPrefs.getBoolean(j(), "ads") && !MyApplication.activated) {
                    showProDialog();
                    return;
                }

                if (MyApplication.isInForeground()) {
                    MaterialDialog restoreDialog = new MaterialDialog.Builder(k())
                            .a(a(R.string.restore_kodi))
                            .b(R.string.content_restore_kodi)
                            .c(R.string.yes)
                            .e(R.string.no)
                            .a(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Reads backup.zip from AppConfig.pluginFolderPath and unpacks
                                    // it under android/data/ on external storage, which is the
                                    // parent of the data directory that case 0 deletes.
                                    ZipExtractor zipExtractor = new ZipExtractor(AppConfig.pluginFolderPath + "backup.zip", Environment.getExternalStorageDirectory().getPath() + "/android/data/", a(R.string.restoring), a(R.string.restoring_backup_msg), a(R.string.restore_success), k());
                                    zipExtractor.extract();
                                }
                            })
                            .d();
                }
                break;

            case 4:
                // Same gate as case 3.
                if (!AppPrefs.getBoolean(j(), "ads") && !MyApplication.activated) {
                    showProDialog();
                    return;
                }

                if (MyApplication.isInForeground()) {
                    // A list with 3 types of buffer fix
                    String[] fixNames = new String[]{"Fix 1", "Fix 2", "Fix 3"};

                    MaterialDialog fixesDialog = new MaterialDialog.Builder(k())
                            .a(R.string.buffering_fix)
                            .items(fixNames)
                            .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    // which is the zero-based choice index. For example, picking
                                    // "Fix 2" passes 1, which downloadFixSettings maps to
                                    // fix2.xml.
                                    downloadFixSettings(which);
                                    return true;
                                }
                            })
                            .c(R.string.choose)
                            .d();
                }
                break;

            case 5:

                // Same gate as cases 3 and 4.
                if (!AppPrefs.getBoolean(j(), "ads") && !MyApplication.activated) {
                    showProDialog();
                    return;
                }

                if (MyApplication.isInForeground()) {

                    final String[] items = new String[]{"Auto Boot To TV", "Auto Boot To Kodi"};

                    MaterialDialog.Builder builder = new MaterialDialog.Builder(j())
                            .a("Auto Boot")
                            .items(items)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    // Index 0 is "Auto Boot To TV". Index 1 falls to the else
                                    // branch, which stores under "auto_boot".
                                    if (which == 0) {
                                        // Show Autoboot TV Dialog
                                        if (MyApplication.isInForeground()) {
                                            MaterialDialog autoBootTv = new MaterialDialog.Builder(k())
                                                    .b()
                                                    .a(R.string.auto_boot)
                                                    .b("Do you want to start IPTV when your device boot up. " +
                                                            "Please check below if you want to enable it.")
                                                    .c(R.string.save)
                                                    .d(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                                            // The value of dialog.f() is stored under "tv_boot".
                                                            // This checkbox starts unchecked every time, because
                                                            // false is passed to checkBoxPromptRes.
                                                            boolean isEnabled = dialog.f();
                                                            AppPrefs.putBoolean(j(), "tv_boot", isEnabled);
                                                        }
                                                    })
                                                    .checkBoxPromptRes(R.string.enable_auto_boot, false, null)
                                                    .d();
                                        }
                                    } else {
                                        // Show AutoBoot Dialog
                                        boolean alreadyEnabled = AppPrefs.getBoolean(j(), "auto_boot");
                                        // The checkbox starts from the stored "auto_boot" value,
                                        // so reopening shows the current setting. dialog.f() is
                                        // written back under the same key.
                                        MaterialDialog autoBootDialog = new MaterialDialog.Builder(k())
                                                .b()
                                                .a(R.string.auto_boot)
                                                .c(R.string.yes)
                                                .e(R.string.cancel)
                                                .a(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        boolean isEnabled = dialog.f();
                                                        AppPrefs.putBoolean(j(), "auto_boot", isEnabled);
                                                    }
                                                })
                                                .checkBoxPromptRes(R.string.enable_auto_boot, alreadyEnabled, null)
                                                .d();
                                    }
                                }
                            });

                    builder.d();
                }
                break;

            case 6:
                try {
                    // getLaunchIntentForPackage returns null when the package has no launch
                    // activity. The NullPointerException that follows is caught with the other
                    // exceptions, so the tap then does nothing.
                    Intent intent = j().getPackageManager().getLaunchIntentForPackage("org.xbmc.kodi");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 7:
                if (MyApplication.isInForeground()) {
                    MaterialDialog closeKodiDialog = new MaterialDialog.Builder(k())
                            .a(a(R.string.force_close))
                            .b(R.string.close_kodi_content)
                            .c(R.string.yes)
                            .e(R.string.no)
                            .a(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    try {
                                        // The toast follows killBackgroundProcesses, so it appears
                                        // only if that call did not throw.
                                        ActivityManager am = (ActivityManager) j().getSystemService(Context.ACTIVITY_SERVICE);
                                        am.killBackgroundProcesses("org.xbmc.kodi");
                                        Toast.makeText(j(), "Closed Kodi Sucessfully!", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .d();
                }
                break;
        }
    }

    /**
     * Downloads one of three settings files from Firebase Storage into advancedsettings.xml in the
     * app's userdata directory. A which of 0 picks fix1.xml and 1 picks fix2.xml, while any other
     * value picks fix3.xml. The download runs asynchronously, and its outcome is reported only
     * through the two toasts.
     */
    void downloadFixSettings(int which) {
        StorageReference settingsFolderRef = FirebaseStorage.a().a("gs://sample-bucket.example/settings_files/");

        StorageReference fixFileRef;

        if (which == 0) {
            fixFileRef = settingsFolderRef.child("fix1.xml");
        } else if (which == 1) {
            fixFileRef = settingsFolderRef.child("fix2.xml");
        } else {
            fixFileRef = settingsFolderRef.child("fix3.xml");
        }

        File userdataDir = new File(Environment.getExternalStorageDirectory() + "/android/data/org.xbmc.kodi/files/.kodi/userdata/");
        // Created first so getFile has a parent directory to write into.
        if (!userdataDir.exists()) {
            userdataDir.mkdirs();
        }
        // An existing advancedsettings.xml is replaced by the downloaded file.
        final File advancedSettingsFile = new File(userdataDir, "advancedsettings.xml");

        fixFileRef.getFile(advancedSettingsFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Toast.makeText(j(), "Done", Toast.LENGTH_SHORT).show();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(final Exception exception) {
                Toast.makeText(j(), "Download failed!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Any exception while building or showing the dialog is printed, and the gated action is
     * simply not run.
     */
    private void showProDialog() {
        try {
            MaterialDialog proDialog = new MaterialDialog.Builder(k())
                    .a(R.string.pro_feature)
                    .b(R.string.content_pro)
                    .c(R.string.activate)
                    .e(R.string.cancel)
                    .a(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            ((MainActivity) k()).showActivationFragment();
                        }
                    })
                    .d();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new default request on each call. It is called once at set-up and again every time
     * the interstitial listener runs.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().a();
        interstitialAd.loadAd(adRequest);
    }
}
