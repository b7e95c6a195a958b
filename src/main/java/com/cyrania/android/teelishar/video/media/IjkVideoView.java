/*
 * Keeps at most one MediaPlayer, created by openVideo() and dropped by release(). The surface
 * holder is shared between the player and the surface callback. The callback attaches or detaches
 * the display as the surface comes and goes, so a player opened before its surface exists gets the
 * display later. mPrepared gates start() and pause(). resume() reopens the stored path once the
 * player has been released.
 */
package com.cyrania.android.teelishar.video.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video view of the ijkplayer sample's shape, played by Android's own MediaPlayer on a
 * SurfaceView: setVideoPath() prepares the file or URL asynchronously and reports through
 * IMediaPlayer.OnPreparedListener; playback starts when the caller calls start().
 */
public class IjkVideoView extends FrameLayout {
    private static final String TAG = "IjkVideoView";

    /**
     * An empty IMediaPlayer handed to the prepared listener; the real MediaPlayer stays private to
     * this view.
     */
    private final IMediaPlayer mMediaPlayerFace = new IMediaPlayer() {
    };
    private String mPath;
    private MediaPlayer mMediaPlayer;
    /**
     * Set only by the prepared callback and cleared by release(); start() and pause() do nothing
     * while it is false.
     */
    private boolean mPrepared;
    /**
     * Null until the surface is created and again after it is destroyed.
     */
    private SurfaceHolder mSurfaceHolder;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Kept so a player opened later gets this display in openVideo().
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    // Detaches the player from the destroyed surface; it keeps its state and gets
                    // the next surface in surfaceCreated.
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    private void openVideo() {
        // The earlier player is released first, so setting a new path never leaves two players
        // alive.
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mMediaPlayerFace);
            }
        });
        try {
            mMediaPlayer.setDataSource(mPath);
            // The holder may still be null here, and then there is no picture until surfaceCreated
            // supplies one.
            mMediaPlayer.setDisplay(mSurfaceHolder);
            // Preparation runs off the calling thread; until the callback above fires, start() is
            // ignored.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            // After a failure the player stays unprepared, so start() does nothing until another
            // path is set.
            Log.w(TAG, "Unable to open " + mPath, e);
        }
    }

    public void start() {
        if (mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Goes on after pause(); after stopPlayback() the video is opened again.
     */
    public void resume() {
        if (mMediaPlayer == null) {
            // Reopening only prepares the video; playing it needs another start() once the
            // prepared listener fires.
            openVideo();
        } else {
            start();
        }
    }

    public void stopPlayback() {
        release();
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            // Reset with the player, so start() and pause() skip the player that was released.
            mPrepared = false;
        }
    }
}
