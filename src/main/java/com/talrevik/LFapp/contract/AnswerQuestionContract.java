/*
 * Pairs a view interface with a presenter interface. The presenter loads a paper or one question
 * by id and records wrong question ids. The view receives a question list, a single question, or
 * an error-result notice.
 */
package com.talrevik.LFapp.contract;

import com.talrevik.LFapp.entity.realQuestion.QuestionContentBean;

import java.util.List;

/***
 * 1.View，回调展示数据或者view层面的操作
 * 2.Presenter,对view面需要的数据进行加工处理
 */

public class AnswerQuestionContract {
    public interface View {
        void showPaperData(List<QuestionContentBean> questions);
        void showQuestionData(QuestionContentBean question);
        void showErrorResult();
    }

    public interface Presenter {
        void getPaperData(Integer id);
        void getQuestionData(Integer id);
        void addErrorQuestionData(Integer id, List<Integer> errQuestions);
    }
}
