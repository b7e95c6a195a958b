/*
 * Plays the video whose path comes in the "path" extra with an IjkVideoView, showing a progress
 * bar until the player reports it is prepared. The activity is its own prepared listener:
 * onPrepared hides the bar and starts playback. The lifecycle methods pause and resume the player,
 * and stop it when the screen is destroyed.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.activity.BaseActivity;
import com.cyrania.android.teelishar.video.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayActivity extends BaseActivity implements IMediaPlayer.OnPreparedListener {
    public static final String TAG = "VideoPlayActivity";
    private IjkVideoView videoPlayer;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoResource = getIntent().getStringExtra("path");
        videoPlayer = (IjkVideoView) findViewById(R.id.video_view);
        progress = (ProgressBar) findViewById(R.id.progress_bar);
        // The listener is set before the path, so the prepared callback is in place before loading
        // begins.
        videoPlayer.setOnPreparedListener(this);
        videoPlayer.setVideoPath(videoResource);
    }


    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends playback when the screen is destroyed.
        videoPlayer.stopPlayback();
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        progress.setVisibility(View.GONE);
        videoPlayer.start();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.video_layout;
    }

}
