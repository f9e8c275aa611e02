/*
 * Lists queued downloads by their DownloadManager ids and keeps each row's progress current. Each
 * bind starts a background thread that queries DownloadManager for its id, posts the title, path,
 * byte count and percentage to the row on the main thread, and removes the id from the list and
 * from MainActivity.downloadid once the status is successful or failed. The remover button deletes
 * the download from DownloadManager and drops the row. Changes to the list happen on the main
 * thread, through clicks and through tasks the threads post with runOnUiThread.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.video.fb.videodownloaderapp.Utils.allinone_downloader;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class queueAdapter_downloader extends RecyclerView.Adapter<queueAdapter_downloader.ViewHolder> {
 
    /**
     * Longest title shown: a 25-character title is cut to its first 19 characters.
     */
    private int rmCharacter = 19;
    /**
     * Held by reference; queue_downloader passes MainActivity.downloadid itself, so removals here
     * change that list.
     */
    private ArrayList<Long> mData;  
	Activity activity; 
    public queueAdapter_downloader(Activity activity, ArrayList<Long> data) {
        this.mData = data;
        this.activity = activity;
    }
 
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.recycler_queue_adapter, viewGroup, false);
        return new queueAdapter_downloader.ViewHolder(v);
    }
 
    @Override
    public void onBindViewHolder(queueAdapter_downloader.ViewHolder viewHolder, int i) {
    	try
    	{
      		// Every bind starts a new polling thread for that row, in place of the last one.
      		// Errors while starting it are ignored.
      		downloadOnProgress(viewHolder.title, viewHolder.path, viewHolder.progress,
    				viewHolder.megabyte, viewHolder.percentage, mData.get(i), activity, i); 
    	}catch(Exception ex){}
    }
 
    @Override
    public int getItemCount() {
        return mData.size();
    }
 
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView path;
        TextView megabyte;
        TextView percentage;
        private ProgressBar progress;
        LinearLayout remover;

        public ViewHolder(View itemView) {
            super(itemView); 
            title = (TextView) itemView.findViewById(R.id.title);
            path = (TextView) itemView.findViewById(R.id.path); 
            megabyte = (TextView) itemView.findViewById(R.id.megabyte);
            percentage = (TextView) itemView.findViewById(R.id.percentage); 
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            remover = (LinearLayout) itemView.findViewById(R.id.remover);
            remover.setOnClickListener(this); 
            progress.setProgress(0);
            progress.setMax(100);

        }

		@Override
		public void onClick(View v) {
			 // Only the remover view has this listener set.
			 switch (v.getId()) {
		         case R.id.remover:
		        	 try {
						DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
						// Removes the download from DownloadManager before the row is dropped.
						// Taken once: after notifyItemRemoved the holder has no position.
						int position = getAdapterPosition();
						Long id = mData.get(position);
						downloadManager.remove(id);
						
						mData.remove(position);
		        	    notifyItemRemoved(position); 
		        	    notifyItemRangeChanged(position,mData.size());
						// By value: mData is this same list, where the id is already gone.
			        	MainActivity.downloadid.remove(id);
						
					} catch (Exception e) {						
					}			
		         break;			
			
			 }			
		}

    }
	


	 
    /**
     * Returns null when MimeTypeMap finds no extension in the URL or has no type mapped for it.
     */
    public static String getMimeType(String url)
    {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
        	type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } 
        return type;
    }
    
       

    void downloadOnProgress(TextView title, TextView path, ProgressBar progress, TextView megabyte,
    		TextView percentage,Long downloadid, Activity activity, int position) {

            // A rebind of the row stops the thread of its previous bind.
            if (title.getTag() instanceof AtomicBoolean) ((AtomicBoolean) title.getTag()).set(false);
            // The flag hangs on the row's title view, so binding a recycled holder again flips the
            // old thread's flag to false and only the newest thread keeps updating these views.
            final AtomicBoolean bound = new AtomicBoolean(true);
            title.setTag(bound);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
    
	                   	boolean isDoing = true;
	                	Log.e("downloadingstep","1");
	                	
	                    // Polls continuously, with no delay, until the status is successful or
	                    // failed, or the row is bound again.
	                    while (isDoing && bound.get()) {
	            	        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
	                        Query query = new Query();
	                        query.setFilterById(downloadid);
	                    	Log.e("downloadingstep","2");

                            Cursor cursor = downloadManager.query(query);
	                        // The id filter yields at most one row; once the download is removed
	                        // from DownloadManager the cursor is empty, getInt throws, and the
	                        // catch ends the thread.
	                        cursor.moveToFirst();
		                    int progressCompleted = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
		                    int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
		                    String c_path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
		                    String c_title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
		                	Log.e("downloadingstep","3");

                            int columnindex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
		                    // Success and failure are handled alike: the row is removed and no
		                    // final progress is drawn.
		                    if (cursor.getInt(columnindex) == DownloadManager.STATUS_SUCCESSFUL) {
	 							isDoing = false; 
			                    cursor.close();
			                    // The list and the views change on the main thread, at the row's place
			                    // now: rows above it may have gone since it was bound.
			                    activity.runOnUiThread(new Runnable() {
			                    	@Override
			                    	public void run() {
			                    	    // The row is looked up by id when the task runs; a
			                    	    // negative index means the id is already gone, so nothing
			                    	    // changes.
			                    	    int row = mData.indexOf(downloadid);
			                    	    if (row < 0) return;
			                    notifyItemRemoved(row);
			            	    notifyItemRangeChanged(row,mData.size()); 
			            	    mData.remove(row);
			            	    MainActivity.downloadid.remove(downloadid);

			            	    notifyDataSetChanged();
			                    	}
			                    });
			                	Log.e("downloadingstep","4");
		                    	return;
		                    }

		                    else if (cursor.getInt(columnindex) == DownloadManager.STATUS_FAILED) {
								isDoing = false;
			                    cursor.close();
			                    activity.runOnUiThread(new Runnable() {
			                    	@Override
			                    	public void run() {
			                    	    int row = mData.indexOf(downloadid);
			                    	    if (row < 0) return;
			                	notifyItemRemoved(row);
			            	    notifyItemRangeChanged(row,mData.size());
			            	    mData.remove(row);
			            	    MainActivity.downloadid.remove(downloadid);

			            	    notifyDataSetChanged();
			                    	}
			                    });
			                	Log.e("downloadingstep","5");
		                    	return;
		                    }
							// The 100L makes the product a long, so byte counts above about 21
							// million do not overflow; for example, 2,500 of 10,000 bytes gives
							// 25.
							final int dl_progress = (int) ((progressCompleted * 100L) / total);

							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
		          		         title.setText(c_title.length()>rmCharacter?
				 						c_title.substring(0,rmCharacter):c_title);
		          		         path.setText(c_path);
		          		         megabyte.setText(allinone_downloader.getBytesDownloaded(dl_progress,total));
		          		         percentage.setText(String.valueOf(dl_progress)+"%");
			                	Log.e("downloadingstep",String.valueOf(dl_progress)+"%");
		          		         progress.setProgress(dl_progress);               
								}
							});

		                	Log.e("downloadingstep","6");
		                	
		                    cursor.close();

	                    }
				        } catch (Exception e) {
				          // Any exception ends the polling thread quietly, and the row keeps the
				          // last values it showed.
				          e.getMessage();
			           }
                    }
            }).start();

    }    
    
}
