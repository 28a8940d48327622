package com.live.pannsmcast2016.vo;

import java.io.Serializable;

/**
 * One entry of the share info's "menu" array: a channel tab's title.
 */
public class ChannelData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return "ChannelData [title=" + title + "]";
	}
}
