package com.oblalor.network.entity.messageflow;

/** A message-flow row without a parent comment. */
public class MessageFlowCommentNoParentEntity {
}
