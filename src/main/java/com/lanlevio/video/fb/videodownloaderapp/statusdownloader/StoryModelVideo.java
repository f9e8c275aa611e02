package com.lanlevio.video.fb.videodownloaderapp.statusdownloader;

/**
 * One video file of the status folder, as listed by Video_Fragment_downlaoder.
 */
public class StoryModelVideo extends StoryModel {
}
