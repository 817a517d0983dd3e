/*
 * The presenter has two loading calls, while the view has one method that receives a
 * ModuleExerciseBean.
 */
package com.talrevik.LFapp.contract;

import com.talrevik.LFapp.entity.realQuestion.ModuleExerciseBean;

public class ModuleExerciseContract {
    public interface View {
        void showModuleData(ModuleExerciseBean data);
    }

    public interface Presenter {
        void getModuleExerciseData();

        void getModuleData();
    }
}
