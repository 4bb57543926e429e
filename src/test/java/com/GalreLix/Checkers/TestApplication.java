package com.GalreLix.Checkers;

import android.app.Application;

import org.robolectric.shadows.ShadowMediaPlayer;

// The host's media player plays only sources it is told about: every source is a 3 s melody
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }
}
