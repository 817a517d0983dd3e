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
        void addErrorData(String type,List<Integer> mistakes);
        /**
         * Submits the module's right and wrong counts, time and kind in one call.
         */
        void submitModuleData(int rightNum, int wrongNum, int time, String kind);

    }
}
