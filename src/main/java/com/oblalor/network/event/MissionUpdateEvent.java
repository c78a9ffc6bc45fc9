package com.oblalor.network.event;

/** Posted when a download mission changed its status or progress. */
public class MissionUpdateEvent {
}
