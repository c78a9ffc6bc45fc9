package com.oblalor.network.event;

/** Posted when a download mission has finished. */
public class DownloadFinishedEvent {
}
