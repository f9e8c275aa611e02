/*
 * Shows the no-connection screen with a retry button that opens the home screen again.
 */
package com.lanlevio.video.fb.videodownloaderapp.NoInternet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.lanlevio.video.fb.videodownloaderapp.HomeApp_downloader;
import com.lanlevio.video.fb.videodownloaderapp.R;

public class NoInternet_frag extends Fragment {
    Button mTry;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nointernet, container, false);
        mTry=(Button)view.findViewById(R.id.try_btn);
        mTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting HomeApp_downloader and then finishing this activity replaces the screen
                // rather than stacking on top of it. Any exception is swallowed, so the tap then
                // simply does nothing.
                try{
                    Intent startNewActivityOpen = new Intent(getActivity(), HomeApp_downloader.class);
                    startActivity(startNewActivityOpen);
                    getActivity().finish();

                }catch (Exception ignored){}
            }
        });
        return view;
    }
}
