/*
 * The presenter collects or uncollects a question by id. The view gets the server's
 * BaseResponseBean reply for each action.
 */
package com.talrevik.LFapp.contract;

import com.talrevik.LFapp.entity.BaseResponseBean;

public class AnswerSubQuestionContract {
    public interface View {
        void showCollectQuestion(BaseResponseBean data);
        void showCancelCollectQuestion(BaseResponseBean data);
    }

    public interface Presenter {
        void collectQuestion(Integer id);
        void cancelCollectQuestion(Integer id);
    }
}
