/*
 * The presenter turns an answer JSON string into a report shown by the view. Separately, it
 * records data for a method id and type.
 */
package com.talrevik.LFapp.contract;

import com.talrevik.LFapp.entity.methodLibrary.QuestionReportBean;

public class QuestionsTrainingContract {
    public interface View {
        void showQuestionReport(QuestionReportBean data);
    }

    public interface Presenter {
        void getQuestionReport(String answerJson);

        void putRecordData(String methodId, String type);
    }
}
