package com.oblalor.network.utils;

/** ErrorUtils under another name (getErrorCode). */
public class NetworkUtils extends ErrorUtils {
}
