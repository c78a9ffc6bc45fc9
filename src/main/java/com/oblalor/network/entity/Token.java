package com.oblalor.network.entity;

/** The access token the server issues to the app. */
public class Token {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
