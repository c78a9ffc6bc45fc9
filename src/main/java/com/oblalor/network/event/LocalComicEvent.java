package com.oblalor.network.event;

/** Posted when downloaded comics were added or deleted. */
public class LocalComicEvent {
}
