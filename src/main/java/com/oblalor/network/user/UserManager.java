package com.oblalor.network.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.event.UserStateChangeEvent;
import com.oblalor.network.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import unnamed.ApiClient;

/**
 * The signed-in user, kept as JSON in the preferences (key "user"), and the account calls around
 * it. The access token lives under "esagagqa" (SplashActivity); the server binds it to the user
 * at sign-in, so saving a user with a token stores that token.
 */
public class UserManager {
    private static final String PREF_USER = "user";
    private static final String PREF_TOKEN = "esagagqa";
    private static final String PREF_USER_ID = "uid";

    public interface UserCallback {
        void onSuccess(User user);

        void onFailure(String errorResponse);
    }

    public static User getUser() {
        String json = SettingsPrefs.getStringPref(PREF_USER);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, User.class);
    }

    public static boolean isVip() {
        User user = getUser();
        return user != null && user.getVipEndTime() > System.currentTimeMillis() / 1000L;
    }

    public static void saveUser(User user) {
        SettingsPrefs.setStringPref(PREF_USER, new Gson().toJson(user));
        if (!TextUtils.isEmpty(user.getToken())) {
            saveToken(user.getToken());
        }
    }

    /** Stores the id; with fetch, loads that user from the server and tells the screens. */
    public static void saveUser(long userId, boolean fetch, boolean shellModeChange) {
        saveUserId(userId);
        if (fetch) {
            refresh(ApiClient.getApi().getUserInfo(userId), shellModeChange);
        }
    }

    /** Stores the token; with fetch, loads the token's user from the server and tells the screens. */
    public static void saveToken(String token, boolean fetch, boolean shellModeChange) {
        saveToken(token);
        if (fetch) {
            refresh(ApiClient.getApi().getCurrentUser(), shellModeChange);
        }
    }

    private static void saveToken(String token) {
        SettingsPrefs.setStringPref(PREF_TOKEN, token);
        ApiClient.setToken(token);
    }

    private static void refresh(Flowable<User> request, final boolean shellModeChange) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) {
                        saveUser(user);
                        UserStateChangeEvent event = new UserStateChangeEvent(TextUtils.isEmpty(user.getEmail()));
                        event.setShellModeChange(shellModeChange);
                        event.setShellMode(user.getUserType() != 1);
                        EventBus.getDefault().post(event);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        Logger.log("user refresh failed: " + e.getMessage());
                    }
                });
    }

    /** Refreshes the stored user from the server (after its score changed). */
    public static void refreshUser(long userId) {
        saveUser(userId, true, false);
    }

    public static void saveUserId(long userId) {
        SettingsPrefs.setLongPref(PREF_USER_ID, userId);
    }

    /** The user from the server, stored on arrival; runs on io, the caller picks the observer thread. */
    public static Flowable<User> getUserInfo(long userId) {
        return ApiClient.getApi().getUserInfo(userId)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<User>() {
                    @Override
                    public void accept(User user) {
                        saveUser(user);
                    }
                });
    }

    /** getUserInfo, answered on the main thread. */
    public static Flowable<User> loadUser(long userId) {
        return getUserInfo(userId).observeOn(AndroidSchedulers.mainThread());
    }

    /** Sets the avatar to an uploaded picture's path and stores the user the server returns. */
    public static void updateAvatar(String avatarPath, final UserCallback callback) {
        ApiClient.getApi().updateAvatar(avatarPath)
                .compose(SchedulerTransformers.<User>ioMainTransformer())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) {
                        saveUser(user);
                        callback.onSuccess(user);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    public static void clearUser() {
        SettingsPrefs.setStringPref(PREF_USER, "");
        SettingsPrefs.setLongPref(PREF_USER_ID, 0L);
    }

    /** Sends the push token; it is tied to the user the access token belongs to, if any. */
    public static void setPushToken(String pushToken) {
        ApiClient.getApi().updatePushToken(pushToken)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        Logger.log("push token not sent: " + e.getMessage());
                    }
                });
    }
}
