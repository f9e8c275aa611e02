/*
 * Shows a dialog for one download: it fills a URL field and a save-as name from the fragment
 * arguments, then lets the user copy or paste the URL, pick a folder, stream the video or start
 * the download. The "fromWeb" argument picks the layout and the destination: "webview" hides the
 * folder and stream buttons and saves into the public Downloads folder, while other values save
 * under a folder kept in shared preferences. Each storage action is wrapped in a Runnable handed
 * to a Permission object, whose result comes back through onRequestPermissionsResult. downloader
 * builds a DownloadManager request, enqueues it and adds the id to MainActivity.downloadid, the
 * list the queue screen reads.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.lanlevio.video.fb.videodownloaderapp.Utils.Permission;
import com.lanlevio.video.fb.videodownloaderapp.Utils.allinone_downloader;
import com.lanlevio.video.fb.videodownloaderapp.Utils.webtools_downloader;
import com.lanlevio.video.fb.videodownloaderapp.statusdownloader.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Objects;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public class mp4downloader_downloader extends DialogFragment {

	Button copy;
	Button past;
	Button dir;
	Button cancel;
	Button stream;
	Button download;
	EditText editwebadress;
	EditText editsaveas;
	TextView format;
	SharedPreferences sharedPref;
	TextView btndirdownload;
	TextView header;
   	/**
   	 * Set from the "fromWeb" argument; onCreateView and downloader call equals on it, so the
   	 * caller must supply that argument.
   	 */
   	String fromWeb;
	Permission mPermission;			
	String folderName;	
	String title;
	String pathToSave;
    String mBaseFolderPath;
	/**
	 * Starts empty so the isEmpty checks work before the arguments are read; a download click
	 * replaces it with the URL field's text when that text is not empty.
	 */
	String webadress = "";
	String extension;
	String filename; 
	String number;
	/**
	 * Read with Bundle.getLong, which gives 0 when the argument is missing; only values above 10
	 * replace the format label with a file size.
	 */
	Long   size;
	/**
	 * GET_PERMISSION_FOR_STORAGE is passed to every Permission object and matched in
	 * onRequestPermissionsResult; REQUEST_DIRECTORY is matched in onActivityResult for the folder
	 * chooser.
	 */
	final int GET_PERMISSION_FOR_STORAGE = 6282 ;
	final int REQUEST_DIRECTORY = 8729;
	/**
	 * When true the stream button plays the saved file at pathToSave instead of the URL; it starts
	 * false.
	 */
	boolean watch = false;
	 /**
	  * Loaded when the view is built, shown on a download click if ready, and loaded again after
	  * each close by the listener set below.
	  */
	 private InterstitialAd mInterstitialAd;
	 
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View rootView = inflater.inflate(R.layout.mp4video_info_dialog, container, false);
	     
	    
	    
	    copy = (Button) rootView.findViewById(R.id.btncopy);
	    past = (Button) rootView.findViewById(R.id.btnpast);
	    dir = (Button) rootView.findViewById(R.id.btndir);
	    cancel = (Button) rootView.findViewById(R.id.btncancel);
	    stream = (Button) rootView.findViewById(R.id.btnstream);
	    download = (Button) rootView.findViewById(R.id.btndownload);
	    editwebadress = (EditText) rootView.findViewById(R.id.editwebadress);
	    editsaveas = (EditText) rootView.findViewById(R.id.editsaveas);
	    format = (TextView) rootView.findViewById(R.id.format);
	    btndirdownload = (TextView) rootView.findViewById(R.id.btndirdownload);
	    header = (TextView) rootView.findViewById(R.id.header);  


		 // Ad setup errors are swallowed so the dialog still opens; the listener reloads a fresh
		 // ad whenever one is closed, so the next download click can show it.
		 try {
		        mInterstitialAd = new InterstitialAd(getActivity());
		        mInterstitialAd.setAdUnitId(getResources().getString(R.string.banner_ad_id));
		        AdRequest adRequest = new AdRequest.Builder().build();
		        mInterstitialAd.loadAd(adRequest);

		    } catch (Exception ignored) {
		    }
		    try {
		        mInterstitialAd.setAdListener(new AdListener() {
		            @Override
		            public void onAdClosed() {
		                AdRequest adRequest = new AdRequest.Builder().build();
		                mInterstitialAd.loadAd(adRequest);
		            }
		        });
		    } catch (Exception ignored) {
		    }
	    
	    
	    
	    
	    
	    
		// The caller must supply these keys: "webadress", "fromWeb", "id", "size", "extension" and
		// "title".
		webadress = getArguments().getString("webadress");	
		fromWeb = getArguments().getString("fromWeb");
		number = getArguments().getString("id");
		size = getArguments().getLong("size");
		extension = getArguments().getString("extension");
		title = getArguments().getString("title");
		title = "";
		
		
		 
		editwebadress.setText(webadress);
		// The save-as field is prefilled; if the user clears it, downloader takes the name from
		// the URL instead.
		editsaveas.setText(allinone_downloader.getRandomName());
		
		if(editwebadress.getText() != null)
		{
			if(webadress.isEmpty() && !editwebadress.getText().toString().isEmpty())
			{ 
				webadress = editwebadress.getText().toString();
			}		
		} 
			// The format label starts as the extension taken from the URL; in webview mode a size
			// above 10 replaces it.
			format.setText(webtools_downloader.getExtensionFromUrl(webadress));
         
			if(fromWeb.equals("webview")) { 
				header.setText(getResources().getString(R.string.dialog_title));	            
		            dir.setVisibility(View.GONE);
		            stream.setVisibility(View.GONE); 
		            try {
				        // Only a label: the webview destination itself is set in downloader, and a
				        // failure here leaves the label unchanged.
				        File dl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				        btndirdownload.setText(dl.toString());  	
		            }
		            catch(Exception e){
		            }
		            btndirdownload.setVisibility(View.VISIBLE);
		            if(size > 10)
		            	format.setText(allinone_downloader.getFileSize(size));  
			}
			else {
				if(fromWeb.equals("addnewdownload")) {
					header.setText(getResources().getString(R.string.dialog_title3));	            

					copy.setVisibility(View.GONE);
					past.setVisibility(View.VISIBLE); 
		            stream.setVisibility(View.GONE);
				}
				else {
					header.setText(getResources().getString(R.string.dialog_title));	            

					copy.setVisibility(View.VISIBLE);
					past.setVisibility(View.GONE); 
		            stream.setVisibility(View.VISIBLE);
				}
				
	            dir.setVisibility(View.VISIBLE);	            

	            // Appends the "id" argument straight after the header text, with no separator.
	            header.setText(header.getText().toString()+number);
			}
               
		   	folderName = getResources().getString(R.string.foldername);   	 
		   	sharedPref = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
	        dir.setText(getResources().getString(R.string.dialog_subtitle2));
	        
	        // Runs once storage permission is granted and shows the folder getDirectory settles
	        // on; getDirectory reads folderName and sharedPref, so those lines must run before the
	        // check.
	        Runnable dirpicker = new Runnable(){
	            @Override
	            public void run() {  
	            	dir.setText(getDirectory());
	        }
		    };	        
			mPermission	= new Permission(new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, dirpicker, GET_PERMISSION_FOR_STORAGE);
		    mPermission.check(getActivity());
	        
		    
		   	copy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					allinone_downloader.CopyText(getActivity(), editwebadress.getText().toString());
				}
			});  

		   	past.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editwebadress.setText(allinone_downloader.pasteText(getActivity())); 
				}
			});  
		   	
		   	// The folder chooser opens through the same permission gate; the chosen path comes
		   	// back in onActivityResult.
		   	dir.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Runnable dirpicker = new Runnable(){
			            @Override
			            public void run() {  
			            	dirPicker();
			        }
				    };	        
					mPermission	= new Permission(new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, dirpicker, GET_PERMISSION_FOR_STORAGE);
				    mPermission.check(getActivity());
				}
			});	

		   	cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getDialog().dismiss();
				}
			});
		   	
		   	// Streaming also waits for storage permission before it plays anything.
		   	stream.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
								
					Runnable dirpicker = new Runnable(){
			            @Override
			            public void run() {  
							if(watch) 
								allinone_downloader.mPlayerStream(pathToSave, getActivity());
			            	else {
								// Tries the in-app videoPlayer with the URL under "vid"; if
								// starting it throws, it falls back to
								// allinone_downloader.mPlayerStream with the same URL.
								try
								{
							        Intent i = new Intent(getActivity(), videoPlayer.class);
							        i.putExtra("vid", webadress);
							        getActivity().startActivity(i);
								}
								catch(Exception e)
								{
									allinone_downloader.mPlayerStream(webadress, getActivity()); 
								}
			            	}
			        }
				    };	        
					mPermission	= new Permission(new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, dirpicker, GET_PERMISSION_FOR_STORAGE);
				    mPermission.check(getActivity());		   
					 	
					 
					}
			});	  
			
		   	download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					   try {
						     // Shows the ad if one is ready; otherwise requests a load so a later
						     // click can show it.
						     if (mInterstitialAd.isLoaded()) {
						         mInterstitialAd.show();
						     } else { 
								    AdRequest adRequest = new AdRequest.Builder().build();
								    mInterstitialAd.loadAd(adRequest);
						     } 
						 } catch (Exception ignored) {
						 }
		        
					
					// The URL field wins over the argument when it is not empty; if the field is
					// cleared, the earlier webadress is kept.
					if(editwebadress.getText() != null)
					{
						if((editwebadress.getText()!=null && !editwebadress.getText().toString().isEmpty()))
							{ 
								webadress = editwebadress.getText().toString();
							}	
					} 

					
					// Both checks must pass, a non-empty address and a non-empty builderURL
					// result; either failure gives the same toast.
					if(!webadress.isEmpty()) {
						if(!webtools_downloader.builderURL(webadress).isEmpty()){
						    Runnable dirpicker = new Runnable(){
						         @Override
						         public void run() {   
						        	// The dialog closes only after downloader has queued the
						        	// request or shown its error toast.
						        	downloader();  
									getDialog().dismiss();
						     }
							};
							mPermission = new Permission(new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, dirpicker, GET_PERMISSION_FOR_STORAGE);
						    mPermission.check(getActivity());	
						  }
						else{ 
					 	    Toast.makeText(getActivity(), "Please Add URL to Start Download!", Toast.LENGTH_SHORT).show();
						}
					}
					else{  
						Toast.makeText(getActivity(), "Please Add URL to Start Download!", Toast.LENGTH_SHORT).show();
					}
				}
			});
	    
	    return rootView;
	}

	
	/**
	 * Picks a file name, resolves the base folder, then builds and enqueues a DownloadManager
	 * request; if any step of that throws, it builds the request once more with a name from
	 * getRandomName, and shows an error toast if that fails too.
	 */
	void downloader() {			
		// Example: a save-as text of "my.video.clip" becomes "my_video_clip", and the URL's
		// extension is appended later; an empty field uses getFileNameFromUrl, then getRandomName
		// if that is empty.
		if(editsaveas.getText().toString().isEmpty()) {
			
			filename = webtools_downloader.getFileNameFromUrl(webadress);
			
			if(filename.isEmpty())	
				filename = allinone_downloader.getRandomName();
		}
		else {
			filename = editsaveas.getText().toString().replace(".", "_");
		}
		
		sharedPref = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);	
		// "DEFAULT" means no folder is stored yet; the fallback path is saved so later calls and
		// getDirectory read it back, and a folder chosen in onActivityResult is found here first.
		if(!sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT"))
			mBaseFolderPath = sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");  
		else
       	try {
      		mBaseFolderPath = 	Environment.getExternalStorageDirectory()+File.separator + getResources().getString(R.string.foldername);
	   		
	   		SharedPreferences.Editor editor = sharedPref.edit();  
			editor.putString(getResources().getString(R.string.pref_dir), mBaseFolderPath);
			editor.apply();
          } catch (Exception e) { }

		// Creates the base folder on first use; mkdir makes only the last level of the path.
		if (!new File(mBaseFolderPath).exists()) { 
			new File(mBaseFolderPath).mkdir();
		}  
	 
		// The URL's extension is appended to the name with no separator, so any dot comes from
		// getExtensionFromUrl's result.
		pathToSave = mBaseFolderPath +File.separator   + filename + webtools_downloader.getExtensionFromUrl(webadress);
		 
	 
		 
		try{
		final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(webadress));
		
		// Webview downloads go to the public Downloads folder under the name plus the "extension"
		// argument, or the URL's extension when that argument is empty; other modes use
		// pathToSave.
		if(fromWeb.equals("webview")){
			String ext = "";
			if(extension.isEmpty()) {
				ext = webtools_downloader.getExtensionFromUrl(webadress);			
			}
			else {
				ext = extension;
			}
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename  + ext );
		}
		else {
			request.setDestinationUri(Uri.fromFile(new File(pathToSave))); 
		}
		
        request.allowScanningByMediaScanner();
       
		// The notification setting defaults to true when it was never saved, so downloads show in
		// the Downloads UI and notify on completion.
		if(sharedPref.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)) 
		{ 			                 
          	request.setVisibleInDownloadsUi(true);
          	Log.e("downloadingstep","notify");
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}
		else{
          	request.setVisibleInDownloadsUi(false);
          	Log.e("downloadingstep","notifynot");
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		
		}
		
        request.setTitle(filename+webtools_downloader.getExtensionFromUrl(webadress));

        // The id is kept in Constants.Download_ID and added to MainActivity.downloadid, whose ids
        // the queue adapter polls.
        Constants.Download_ID = ((DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);   
       
        MainActivity.downloadid.add(Constants.Download_ID);
       
        Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show(); 
        
		}catch(Exception e){
		
			 
			// Only pathToSave gets a new name here; the webview destination and the title still
			// use filename, and the id is added to MainActivity.downloadid but not to
			// Constants.Download_ID.
			try {

	        	// retry with a random file name
	        	pathToSave = mBaseFolderPath + File.separator + allinone_downloader.getRandomName() + webtools_downloader.getExtensionFromUrl(webadress);
	    		
	        	DownloadManager dm;
	        	final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(webadress));	
	    		if(fromWeb.equals("webview")){
	    			String ext = "";
	    			if(extension.isEmpty()) {
	    				ext = webtools_downloader.getExtensionFromUrl(webadress);			
	    			}
	    			else {
	    				ext = extension;
	    			}
	    			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename  + ext );
	    		}
	    		else {
	    			request.setDestinationUri(Uri.fromFile(new File(pathToSave))); 
	    		}
    	        request.allowScanningByMediaScanner();    
    			if(sharedPref.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)) 
    			{ 
                  	request.setVisibleInDownloadsUi(true); 
    				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    			}
    			else
    			{
                  	request.setVisibleInDownloadsUi(false);
    				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
    			
    			}     
    	        request.setTitle(filename+webtools_downloader.getExtensionFromUrl(webadress));

    	        dm = ((DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE));
    	        Long enqueue = dm.enqueue(request);
	            MainActivity.downloadid.add(enqueue);
                Log.e("Downalod", "this4");

    	        Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show(); 

		}catch(Exception ex){
			Toast.makeText(getActivity(), "something going wrong. please try again!", Toast.LENGTH_LONG).show();
		}
	}
		
	}
	
    /**
     * The title bar is removed before any content is set, as requestFeature requires, and touches
     * outside do not close the dialog, so cancel, download or back must close it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		try { 
			Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e)
		{
			
		}
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
    }

    /**
     * On each start the window is stretched to the screen width, while its height follows the
     * content.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog(); 
        if (dialog != null)
        {
            try{ 
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }catch(Exception e)
            {}
        }
    }
	
	/**
	 * Same folder rule as downloader, but here the folder is created before its path is stored; it
	 * uses sharedPref and folderName set in onCreateView.
	 */
	String getDirectory() {
    	
		if(!sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT"))
			mBaseFolderPath = sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");  
		else {
		
	   		mBaseFolderPath = 	Environment.getExternalStorageDirectory()+File.separator + folderName;
	   		if (!new File(mBaseFolderPath).exists()) {
				new File(mBaseFolderPath).mkdir();			
			}
			
	   		try {
	   		SharedPreferences.Editor editor = sharedPref.edit();  
			editor.putString(getResources().getString(R.string.pref_dir), mBaseFolderPath);
			editor.apply();
	   		} catch (Exception ignored) { }
       }
			   
		return mBaseFolderPath;

	}
	
	/**
	 * The chooser offers a new folder named after the foldername resource and allows read-only
	 * folders and renaming; the answer arrives in onActivityResult under REQUEST_DIRECTORY.
	 */
	void dirPicker() { 
	   		
			Intent chooserIntent = new Intent(getActivity(), DirectoryChooserActivity.class);
	         
	        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
	                .newDirectoryName(getResources().getString(R.string.foldername))
	                .allowReadOnlyDirectory(true)
	                .allowNewDirectoryNameModification(true)
	                .build();
	        
			chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
	
			startActivityForResult(chooserIntent, REQUEST_DIRECTORY); 	

	}
	 
    @Override
    public void onRequestPermissionsResult ( int requestCode, String permissions[], int[] grantResults) {
    	
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	
		// Only the first result is checked, matching the single permission each Permission object
		// asks for; the outcome goes to the Permission object created last.
		if ( requestCode == GET_PERMISSION_FOR_STORAGE ) {
			if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {	
				mPermission.grantedPermission(getActivity());	
				} 
			else {				
				mPermission.notgrantedPermission(getActivity());	
			}
			
		}
		
	}  


	@Override
	public void onActivityResult ( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult(requestCode, resultCode, data);  
		switch ( requestCode )
		{
			case REQUEST_DIRECTORY:
			// Stores the chosen folder under pref_dir, which getDirectory and downloader read
			// first from then on, and shows it on the folder button; other result codes change
			// nothing.
			if ( resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED ) {
	          	
			SharedPreferences.Editor editor = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE).edit();  
			editor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
			editor.apply();
           
			dir.setText(data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
			}
		}
	}
	
}
