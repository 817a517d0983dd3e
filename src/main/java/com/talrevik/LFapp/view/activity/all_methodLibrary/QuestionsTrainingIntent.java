/*
 * Serializable holder for one training session: the question records, a second count, a data name,
 * the method type, two purchase flags and the current question number, all reached through plain
 * getters and setters. For Java serialization to succeed, every QuestionsRecord in the list must
 * be serializable as well.
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary;

import com.talrevik.LFapp.entity.methodLibrary.QuestionsRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionsTrainingIntent implements Serializable {
    /**
     * Starts as an empty list, not null; the setter can replace it with any list.
     */
    private List<QuestionsRecord> questionsRecordList = new ArrayList<>();
    /**
     * Defaults to 0 until set.
     */
    private long currentSecond;
    private String dataName;
    private String methodType;
    private boolean isPayed20;//分类过20题之后的购买状态
    private boolean isFirstPayed20;
    private int currentNumber;

    /**
     * currentNumber stays 0 with this constructor.
     */
    public QuestionsTrainingIntent(String methodType) {
        this.methodType = methodType;
    }

    public QuestionsTrainingIntent(String methodType, int currentNumber) {
        this.methodType = methodType;
        this.currentNumber = currentNumber;
    }

    public List<QuestionsRecord> getQuestionsRecordList() {
        return questionsRecordList;
    }

    public void setQuestionsRecordList(List<QuestionsRecord> questionsRecordList) {
        this.questionsRecordList = questionsRecordList;
    }

    public long getCurrentSecond() {
        return currentSecond;
    }

    public void setCurrentSecond(long currentSecond) {
        this.currentSecond = currentSecond;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getMethodType() {
        return methodType;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    public boolean isPayed20() {
        return isPayed20;
    }

    public void setPayed20(boolean payed20) {
        isPayed20 = payed20;
    }

    public boolean isFirstPayed20() {
        return isFirstPayed20;
    }

    public void setFirstPayed20(boolean firstPayed20) {
        isFirstPayed20 = firstPayed20;
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(int currentNumber) {
        this.currentNumber = currentNumber;
    }
}
