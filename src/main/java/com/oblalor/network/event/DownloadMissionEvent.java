package com.oblalor.network.event;

/** Posted when download missions were added or finished. */
public class DownloadMissionEvent {
}
