package com.talrevik.LFapp.contract;

import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.realQuestion.ModuleQuestionBean;

import java.util.List;

public class ModuleQuestionContract {
    /**
     * Shows the module's questions and the server reply to a submission.
     */
    public interface View {
        void showModuleQuestionData(ModuleQuestionBean data);

        void showModuleData(BaseResponseBean data);
    }

    /**
     * Loads questions for a module and records a user's wrong answers.
     */
    public interface Presenter {
        void getModuleQuestionData(String moduleId);
        void addErrorData(String userId,List<Integer> data);
        /**
         * Submits the module's total time, question count and correct-answer string in one call.
         */
        void submitModuleData(int moduleId, int timeTotal, int questionCount, String correct);

    }
}
