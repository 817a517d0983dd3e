package com.talrevik.LFapp.entity.realQuestion;

import java.util.List;

/**
 * The user's module practice overview (status 203): accuracy text, time spent in seconds, questions
 * done, and progress per module.
 */
public class ModuleExerciseBean {
    private int status;
    /**
     * Text as sent, not a number.
     */
    private String accuary;
    /**
     * In seconds: 3725 is 1 hour, 2 minutes and 5 seconds.
     */
    private int time;
    private int question_count;
    private List<ModuleBean> module;

    public int getStatus() {
        return status;
    }

    public String getAccuary() {
        return accuary;
    }

    public int getTime() {
        return time;
    }

    public int getQuestion_count() {
        return question_count;
    }

    public List<ModuleBean> getModule() {
        return module;
    }

    /** A module: its name, questions done and questions in it. */
    public static class ModuleBean {
        private String name;
        /**
         * Progress is done over count: 12 of 40 is 30 percent.
         */
        private int done;
        private int count;

        public String getName() {
            return name;
        }

        public int getDone() {
            return done;
        }

        public int getCount() {
            return count;
        }
    }
}
