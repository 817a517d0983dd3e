package com.talrevik.LFapp.entity.realQuestion;

import java.util.List;

/**
 * The user's wrong-question book (status 203): one group per paper or module.
 */
public class ErrorQuestionBean {
    /**
     * An int here, unlike the string statuses of other replies; compare it with 203.
     */
    private int status;
    private List<MistakesBean> mistakes;

    public int getStatus() {
        return status;
    }

    public List<MistakesBean> getMistakes() {
        return mistakes;
    }

    /** A group: its name, how many questions, and the questions. */
    public static class MistakesBean {
        private String name;
        /**
         * Sent separately from content, not computed from the list.
         */
        private int count;
        private List<QuestionContentBean> content;

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public List<QuestionContentBean> getContent() {
            return content;
        }
    }
}
