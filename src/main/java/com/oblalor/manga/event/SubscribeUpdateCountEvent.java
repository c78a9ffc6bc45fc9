/*
 * Event object carrying a single isH flag, given at construction and replaceable through setH.
 */
package com.oblalor.manga.event;

public class SubscribeUpdateCountEvent {

    private boolean isH;

    public SubscribeUpdateCountEvent(boolean isH) {
        this.isH = isH;
    }

    public boolean isH() {
        return isH;
    }

    public void setH(boolean h) {
        isH = h;
    }
}
