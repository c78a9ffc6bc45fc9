package com.oblalor.network.utils;

/** ErrorUtils under the name SplashActivity uses. */
public class RxHelper extends ErrorUtils {

    public static int getHttpCode(Throwable e) {
        return getStatusCode(e);
    }
}
