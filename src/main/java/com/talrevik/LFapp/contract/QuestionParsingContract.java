package com.talrevik.LFapp.contract;

import com.talrevik.LFapp.entity.BaseResponseBean;

public class QuestionParsingContract {
    /**
     * Shows the results of removing a wrong question and cancelling a collection.
     */
    public interface View {
        //点击移除错题的返回数据
        void showDeleteData(BaseResponseBean data);

        void showCancelCollectData(BaseResponseBean data);
    }

    /**
     * Removes a wrong question, or cancels the collection of a question.
     */
    public interface Presenter {
    void deleteQuestionData(Integer questionId);
    void cancelCollectQuestion(Integer questionId);
    }
}
