package com.oblalor.network.event;

/** Posted when a user signs in. */
public class UserLoginEvent {
    private final long userId;

    public UserLoginEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
