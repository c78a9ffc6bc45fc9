package com.oblalor.manga.utils;

import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.Token;

import io.reactivex.functions.Consumer;
import unnamed.ApiClient;

/** Asks the server for the app's access token, offering the one stored before. */
public class TokenUtils {

    public static void requestToken(Consumer<Token> onToken, Consumer<Throwable> onError) {
        ApiClient.getApi().getToken(SettingsPrefs.getStringPref("esagagqa"))
                .compose(SchedulerTransformers.<Token>ioMainTransformer())
                .subscribe(onToken, onError);
    }
}
