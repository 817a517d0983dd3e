package com.talrevik.LFapp.entity.realQuestion;

import java.util.List;

/**
 * A random set of one module's questions (status 203 when there are any).
 */
public class ModuleQuestionBean {
    private int status;
    /**
     * Holds the random set in the order the server sent it.
     */
    private List<QuestionContentBean> content;

    public int getStatus() {
        return status;
    }

    public List<QuestionContentBean> getContent() {
        return content;
    }
}
