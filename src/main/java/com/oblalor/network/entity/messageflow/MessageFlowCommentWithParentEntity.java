package com.oblalor.network.entity.messageflow;

/** A message-flow row that answers a parent comment. */
public class MessageFlowCommentWithParentEntity {
}
