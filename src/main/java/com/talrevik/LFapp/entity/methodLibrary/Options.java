package com.talrevik.LFapp.entity.methodLibrary;

import java.io.Serializable;

/**
 * One answer option of a question: text (type 0) or an image, its score and its explanation.
 */
public class Options implements Serializable {
	private int type = 0;
	private String content;
	private String imageUrl;
	private int score;
	private String instructions;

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
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getInstructions() {
		return instructions;
	}
	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}
}
