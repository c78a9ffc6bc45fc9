package com.oblalor.network.uploader;

/** Posted when an upload finished or failed. */
public class UploadEvent {
}
