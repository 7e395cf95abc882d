package com.pririto.parcels;

/**
 * One viva question and the student who asked it.
 */
public class VivaStudentQuestionParcel {

	private String studentName;
	private String question;

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}
}
