/*
 * Pairs a view that shows a list of mistake entries and collected questions with a presenter that
 * fetches each, taking no arguments, so it must rely on its own state.
 */
package com.talrevik.LFapp.contract.mine;

import com.talrevik.LFapp.entity.realQuestion.CollectQuestionBean;
import com.talrevik.LFapp.entity.realQuestion.ErrorQuestionBean;

import java.util.List;

public class MyQuestionContract {

    public interface View{

        void showErrorQuestion(List<ErrorQuestionBean.MistakesBean> mistakesBeanList);
        void showCollectData(CollectQuestionBean.CollectionBean collectionBean);
    }

    public interface Presenter{

        void getErrorQuestionData();
        void getCollectData();

    }
}
