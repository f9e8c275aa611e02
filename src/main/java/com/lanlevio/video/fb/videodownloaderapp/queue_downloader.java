/*
 * Shows the download queue: a list bound to MainActivity.downloadid through
 * queueAdapter_downloader, plus a banner ad in the unitads layout. Each setup step sits in its own
 * try so one failure does not stop the rest, and the Up button closes the screen.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.video.fb.videodownloaderapp.util.apiClient;

public class queue_downloader extends AppCompatActivity{
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    LinearLayout linearLayout;


	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		try {
		setContentView(R.layout.recycler_queue);   
		} catch (Exception e){

		}
		
		
		//set toolbar 
    	Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
    	try{
		setSupportActionBar(toolbar);  
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);}catch(Exception e){} 
		
    	 
		
		try {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(getResources().getString(R.string.mn_queue));
                    getSupportActionBar().setHomeButtonEnabled(true);
                }
		} catch(Exception e){ }
		

		mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_queue);    
        linearLayout = (LinearLayout) findViewById(R.id.unitads);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
       
		try {
        // The adapter gets the shared list itself, so rows it removes also leave
        // MainActivity.downloadid; each bound row starts its own polling thread.
        mAdapter = new queueAdapter_downloader(this, MainActivity.downloadid); 
		Log.e("downloadingstep","10");
        mRecyclerView.setAdapter(mAdapter);     
		mAdapter.notifyDataSetChanged();
		Log.e("downloadingstep","10");
 
		} catch (Exception e){
		}
		

		 
		try {
		// The banner is placed in the unitads layout; an error here leaves the list working.
		apiClient.showAppBannerAds(linearLayout, this);
		} catch(Exception e){ } 
		
	
    }
 

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			 // Respond to the action bar's Up/Home button
			 int id = item.getItemId();
			 // The Up/Home button closes this screen and returns to the previous one.
			 if (id == android.R.id.home) {   
			       finish();
			       return true; 
			   }
		 
	 return super.onOptionsItemSelected(item); 
		}
		
}
