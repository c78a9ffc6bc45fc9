package com.oblalor.network.entity;

/** A stored feedback (server JSON). */
public class FeedbackEntity {
}
