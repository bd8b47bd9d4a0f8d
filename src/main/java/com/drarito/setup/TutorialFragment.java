/*
 * Shows a searchable list of tutorials fetched as JSON from AppPrefs.baseUrl + "tutorials/", with
 * a native content ad above it when ads apply. onViewCreated binds VideoAdapter to displayedItems
 * and starts the download. The response fills allTutorials as the full set and displayedItems as
 * the shown set, and each search-box edit rebuilds displayedItems from allTutorials. The ad path
 * runs only when the "ads" preference is on, MyApplication.activated is false and r() returns
 * false.
 */
package com.drarito.setup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Callback;
import com.afollestad.bridge.Request;
import com.afollestad.bridge.Response;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class TutorialFragment extends Fragment {

    RecyclerView recyclerView;
    VideoAdapter adapter;
    View rootView;
    /**
     * The adapter holds this exact list, so it is only cleared and refilled in place, each time
     * followed by notifyDataSetChanged. Assigning a new list would leave the adapter showing the
     * old one.
     */
    ArrayList<Object> displayedItems = new ArrayList<>();
    /**
     * The full parsed result; filtering never removes from it, so clearing the search brings every
     * item back.
     */
    ArrayList<TutorialItem> allTutorials = new ArrayList<>();
    String sortKey = "views";
    String logTag = "Tutorial Fragment";
    /**
     * Set only in the ads branch of onViewCreated, which is also the only caller of requestAds, so
     * the content-ad callback finds it assigned.
     */
    FrameLayout adContainer;

    /**
     * Each asset view is registered on the ad view before its text or image is filled, and
     * setNativeAd comes last, once every asset is in place.
     */
    private void populateAdView(NativeContentAd nativeContentAd,
                                NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        // Set other ad assets.
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.b());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.d());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.f());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.g());


        List<NativeAd.Image> images = nativeContentAd.c();

        // Only the first image is shown; an empty list leaves the image view as inflated.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).a());
        }

        NativeAd.Image logoImage = nativeContentAd.e();
        if (logoImage == null) {
            // INVISIBLE keeps the logo's space, so the other assets do not shift when an ad has no
            // logo.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.a());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * If both flags are false, a toast is shown and nothing is requested. withBannerAd is read
     * only in that check, and the one call passes false, true.
     */
    private void requestAds(boolean withBannerAd, boolean withNativeAds) {
        if (!withNativeAds && !withBannerAd) {
            Toast.makeText(getActivity(), "At least one ad format must be checked to request an ad.", Toast.LENGTH_SHORT).show();
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), "=");

        if (withNativeAds) {

            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {

                    NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
                    populateAdView(ad, adView);
                    // Clearing first makes a newly loaded ad replace the earlier one instead of
                    // stacking below it.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }


            });
        }

        VideoOptions videoOptions = new VideoOptions.Builder().a(false).a();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).a());

        // Load failures are ignored: there is no retry, and the ad card made visible in
        // onViewCreated stays visible and empty.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).a().loadAd(new AdRequest.Builder().a());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_tutorial, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.rootView = view;
        recyclerView =  view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.adapter = new VideoAdapter(getActivity(), displayedItems);

        EditText search = rootView.findViewById(R.id.search);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter is attached before loadTutorials runs, so the notify after parsing reaches a
        // bound list.
        recyclerView.setAdapter(adapter);


        if (AppPrefs.getBoolean(getActivity(), "ads") && !MyApplication.activated) {
            AdRequest adRequest = new AdRequest.Builder().a();
                adContainer =  view.findViewById(R.id.fl_adplaceholder);
                view.findViewById(R.id.ad_card_view).setVisibility(View.VISIBLE);
                if (!r()) requestAds(false, true);

        }


        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the filter is applied on each keystroke over the full
                // set.
                filterTutorials(s.toString());
            }
        });

        loadTutorials();
    }


    /**
     * On an error, only the exception's c() value is logged and the lists are kept. On success,
     * both lists are cleared and rebuilt in array order. "image" is optional and stays null; the
     * other keys throw JSONException when missing, which stops the loop but keeps earlier items.
     * For example, three objects with the second lacking "url" leave one item.
     */
    void loadTutorials() {
        Bridge.a(AppPrefs.baseUrl + "tutorials/")
                .a()
                .a(new Callback() {
                    @Override
                    public void a(@NotNull Request request, Response response,
                                  BridgeException e) {
                        if (e != null) {
                            int reason = e.c();
                            Log.d(logTag, "Reason :: " + reason);
                        } else {
                            String body = response.f();
                            try {
                                JSONArray jsonArray = new JSONArray(body);
                                allTutorials.clear();
                                displayedItems.clear();

                                for (int x = 0; x < jsonArray.length(); x++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(x);

                                    TutorialItem tutorialItem = new TutorialItem();
                                    tutorialItem.setId(jsonObject.getString("_id"));
                                    if(jsonObject.has("image")) tutorialItem.setImage(jsonObject.getString("image"));
                                    tutorialItem.setViews(jsonObject.getInt("views"));
                                    tutorialItem.setUrl(jsonObject.getString("url"));
                                    tutorialItem.setCreatedDate(jsonObject.getString("Created_date"));
                                    tutorialItem.setName(jsonObject.getString("name"));

                                    displayedItems.add(tutorialItem);
                                    allTutorials.add(tutorialItem);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                adapter.notifyDataSetChanged();
                            }
                            Log.d(logTag, "Response " + body);
                        }
                    }
                });
    }


    /**
     * A case-insensitive substring test on the name, so "setup" matches "Quick Setup Guide". An
     * empty query matches every item, since every string contains "".
     */
    void filterTutorials(String searchQuery) {
        displayedItems.clear();
        for (int x = 0; x < allTutorials.size(); x++) {
            if (allTutorials.get(x).getName().toLowerCase().contains(searchQuery.toLowerCase())) {
                displayedItems.add(allTutorials.get(x));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
