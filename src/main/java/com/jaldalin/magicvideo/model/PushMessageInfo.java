package com.jaldalin.magicvideo.model;

import java.io.Serializable;

/** A message of the scrolling bar: JSON MessageContent. */
public class PushMessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageContent;

	public String getMessageContent() {
		return messageContent;
	}
}
