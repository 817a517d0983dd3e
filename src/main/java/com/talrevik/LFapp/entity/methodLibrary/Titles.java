/*
 * Describes a question stem as either text or an image. It is the base that Options extends with a
 * score and an explanation.
 */
package com.talrevik.LFapp.entity.methodLibrary;

import java.io.Serializable;

/**
 * A question's stem: text (type 0) or an image (imageUrl).
 */
public class Titles implements Serializable {
	/**
	 * Defaults to 0 (text) when never set.
	 */
	private int type = 0;
	private String content;
	private String imageUrl;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
