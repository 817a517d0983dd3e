package com.talrevik.LFapp.entity.realQuestion;

import java.util.ArrayList;

/**
 * The questions of one paper (status 203 when found).
 */
public class QuestionListBean {
    /**
     * 203 means the paper was found; only then read classification.
     */
    private int status;
    private ArrayList<QuestionContentBean> classification;

    public int getStatus() {
        return status;
    }

    public ArrayList<QuestionContentBean> getClassification() {
        return classification;
    }
}
