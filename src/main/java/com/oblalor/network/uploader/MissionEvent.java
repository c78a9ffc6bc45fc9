package com.oblalor.network.uploader;

/** Posted when the upload missions changed. */
public class MissionEvent {
}
