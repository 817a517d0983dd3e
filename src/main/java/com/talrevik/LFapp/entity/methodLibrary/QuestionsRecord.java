/*
 * Pairs a question with the answer chosen for it. The constructor copies each field of a Questions
 * into the inherited fields, so a record reads like the question itself plus getChooseAnswer.
 */
package com.talrevik.LFapp.entity.methodLibrary;

import java.io.Serializable;

public class QuestionsRecord extends Questions implements Serializable{
	private Questions questions;
	private String chooseAnswer="";
	/**
	 * A null questions argument throws NullPointerException at the first getter. The title and
	 * option objects are shared by reference, not copied.
	 */
	public QuestionsRecord(Questions questions, String chooseAnswer) {
		super();
		super.setCorrectAnswer(questions.getCorrectAnswer());
		super.setOptionsA(questions.getOptionsA());
		super.setOptionsB(questions.getOptionsB());
		super.setOptionsC(questions.getOptionsC());
		super.setOptionsD(questions.getOptionsD());
		super.setParsingUrl(questions.getParsingUrl());
		super.setQuestionTitle(questions.getQuestionTitle());
		super.setId(questions.getId());
		super.setScore(questions.getScore());
		this.chooseAnswer = chooseAnswer;
	}
	public String getChooseAnswer() {
		return chooseAnswer;
	}
	public void setChooseAnswer(String chooseAnswer) {
		this.chooseAnswer = chooseAnswer;
	}
}
