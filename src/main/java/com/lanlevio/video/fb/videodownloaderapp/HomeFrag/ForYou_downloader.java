/*
 * Builds the home tab with a banner ad, an interstitial ad request and two tiles that launch other
 * screens. One tile opens MainActivity with a fixed start address in the "urlpages" extra. The
 * other opens the Permissions activity. Neither tile passes any state back to this fragment.
 */
package com.lanlevio.video.fb.videodownloaderapp.HomeFrag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lanlevio.video.fb.videodownloaderapp.MainActivity;
import com.lanlevio.video.fb.videodownloaderapp.R;
import com.lanlevio.video.fb.videodownloaderapp.statusdownloader.Permissions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ForYou_downloader extends Fragment {

    private InterstitialAd mInterstitialAd;

    public ForYou_downloader() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_foryou, container, false);
//adview
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        // A fresh default request with no targeting; loadAd fetches in the background, so the view
        // is returned before the banner fills.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //end

        LinearLayout fb = view.findViewById(R.id.fb);
        LinearLayout whatapp = view.findViewById(R.id.whatapp);



        // Any failure while creating or loading the interstitial is swallowed, so the tab still
        // appears without it.
        try {
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADS_Inter_ID_App));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {

        }


// fb

        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Uses the same "urlpages" extra key as the bookmark list and the toolbar search,
                // so MainActivity gets its start address the same way from all three.
                Intent in=new Intent(getActivity(), MainActivity.class);
                in.putExtra("urlpages","https://facebook.com/");
                startActivity(in);


            }
        });

// whatsapp........
        whatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent in=new Intent(getActivity(), Permissions.class);
                startActivity(in);
            }
        });

        return view;

    }

}
