package com.oblalor.network.entity.event;

/**
 * Posted when the user signs in or out. needBindEmail: the account has no email yet;
 * shellModeChange/shellMode: the sign-in changed the shell mode.
 */
public class UserStateChangeEvent {
    private boolean needBindEmail;
    private boolean shellModeChange;
    private boolean shellMode;

    public UserStateChangeEvent() {
    }

    public UserStateChangeEvent(boolean needBindEmail) {
        this.needBindEmail = needBindEmail;
    }

    public void setShellModeChange(boolean shellModeChange) {
        this.shellModeChange = shellModeChange;
    }

    public void setShellMode(boolean shellMode) {
        this.shellMode = shellMode;
    }
}
