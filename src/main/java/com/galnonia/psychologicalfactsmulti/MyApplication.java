/*
 * Supplies WorkManager with a configuration built with no custom settings.
 */
package com.galnonia.psychologicalfactsmulti;

import android.app.Application;

import androidx.work.Configuration;

/**
 * The app's Application. It hands WorkManager its configuration, so that WorkManager.getInstance
 * initialises the library on first use (its on-demand initialisation).
 */
public class MyApplication extends Application implements Configuration.Provider {

    @Override
    public Configuration getWorkManagerConfiguration() {
        // The builder is left empty, so WorkManager uses its default executor and worker factory.
        return new Configuration.Builder().build();
    }
}
