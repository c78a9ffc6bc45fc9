package com.oblalor.manga.base;

import android.app.Application;
import android.content.Context;

import com.oblalor.manga.utils.SettingsPrefs;

import unnamed.ApiClient;

/**
 * The application: opens the preferences and hands the stored token, picture-proxy and reader
 * settings to ApiClient before any screen starts.
 */
public class App extends Application {

    public static App instance;
    public static Context context;
    /**
     * Renewed with each application, so a new process starts with the main screen not shown.
     */
    public static AppState appState = new AppState();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        appState = new AppState();
        SettingsPrefs.init(this);
        ApiClient.setToken(SettingsPrefs.getStringPref("esagagqa"));
        ApiClient.setPicProxy(SettingsPrefs.getBooleanPref("pp"));
        ApiClient.setReaderMode(SettingsPrefs.isReaderWide() ? 0 : 1);
    }

    /**
     * State of this process's UI: whether the main screen has been shown.
     */
    public static class AppState {
        private boolean mainShown;

        public boolean isMainShown() {
            return mainShown;
        }

        public void setMainShown(boolean mainShown) {
            this.mainShown = mainShown;
        }
    }
}
