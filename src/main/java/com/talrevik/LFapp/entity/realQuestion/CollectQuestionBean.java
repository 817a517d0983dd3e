package com.talrevik.LFapp.entity.realQuestion;

import java.util.List;

/**
 * The user's collected questions (status 203), grouped like the wrong-question book.
 */
public class CollectQuestionBean {
    private int status;
    private CollectionBean collection;

    public int getStatus() {
        return status;
    }

    public CollectionBean getCollection() {
        return collection;
    }

    /** The groups of collected questions. */
    public static class CollectionBean {
        /**
         * The groups sit one level deeper than in ErrorQuestionBean, under collection, but have
         * the same type.
         */
        private List<ErrorQuestionBean.MistakesBean> mistakes;

        public List<ErrorQuestionBean.MistakesBean> getMistakes() {
            return mistakes;
        }
    }
}
