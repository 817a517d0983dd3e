package com.talrevik.LFapp.entity.methodLibrary;

/**
 * One answer option of a question: like a stem (text or image), with its score and explanation.
 */
public class Options extends Titles {
	/**
	 * Score and explanation add to the stem's type, content and imageUrl. A missing score reads 0.
	 */
	private int score;
	private String instructions;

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
