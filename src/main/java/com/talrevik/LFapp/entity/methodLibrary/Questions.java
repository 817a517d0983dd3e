/*
 * Holds one four-option test question: an id, a score, a title, answers A to D, the letter of the
 * correct answer and an explanation URL. Each field has a plain getter and setter.
 */
package com.talrevik.LFapp.entity.methodLibrary;

import java.io.Serializable;

/**
 * 
 * 
 *      JAVA 实体类 测试题
 */
public class Questions implements Serializable {
	/**
	 * Defaults are an empty id and a score of 0 until the setters run.
	 */
	private String id ="";//试题id 字符串
	private int score =0;//设置该题目分数
	/**
	 * Java serialization of a Questions also serializes the Titles and Options objects it
	 * references, so those objects must be Serializable for it to succeed.
	 */
	private Titles questionTitle;//问题标题
	private Options optionsA;//A答案
	private Options optionsB;//B答案
	private Options optionsC;//C答案
	private Options optionsD;//D答案
	/**
	 * getCorrectAnswer returns "A" until setCorrectAnswer is called.
	 */
	private String correctAnswer ="A";//该题目正确的答案
	/**
	 * The default is the four-letter string "null", not a null reference, so a null check does not
	 * detect an unset URL.
	 */
	private String parsingUrl = "null";//该题目的解析地址
	
	public Titles getQuestionTitle() {
		return questionTitle;
	}
	public void setQuestionTitle(Titles questionTitle) {
		this.questionTitle = questionTitle;
	}
	public Options getOptionsA() {
		return optionsA;
	}
	public void setOptionsA(Options optionsA) {
		this.optionsA = optionsA;
	}
	public Options getOptionsB() {
		return optionsB;
	}
	public void setOptionsB(Options optionsB) {
		this.optionsB = optionsB;
	}
	public Options getOptionsC() {
		return optionsC;
	}
	public void setOptionsC(Options optionsC) {
		this.optionsC = optionsC;
	}
	public Options getOptionsD() {
		return optionsD;
	}
	public void setOptionsD(Options optionsD) {
		this.optionsD = optionsD;
	}
	public String getCorrectAnswer() {
		return correctAnswer;
	}
	public void setCorrectAnswer(String correctAnswer) {
		this.correctAnswer = correctAnswer;
	}
	public String getParsingUrl() {
		return parsingUrl;
	}
	public void setParsingUrl(String parsingUrl) {
		this.parsingUrl = parsingUrl;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	
}
