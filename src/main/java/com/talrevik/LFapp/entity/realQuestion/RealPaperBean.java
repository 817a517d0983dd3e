package com.talrevik.LFapp.entity.realQuestion;

import java.io.Serializable;
import java.util.List;

/**
 * The papers of one category (status 203 when found).
 */
public class RealPaperBean {
    /**
     * 203 means papers were found; check it before reading classification.
     */
    private int status;
    private List<ClassificationBean> classification;

    public int getStatus() {
        return status;
    }

    public List<ClassificationBean> getClassification() {
        return classification;
    }

    /** One paper: its name, id, time allowed in seconds, total score and chapters in order. */
    public static class ClassificationBean implements Serializable {
        private String name;
        /**
         * Boxed, so a paper without an id stays null rather than becoming 0.
         */
        private Integer paperId;
        private int time;
        private double score;
        private List<ChaptersBean> chapters;

        public String getName() {
            return name;
        }

        public Integer getPaperId() {
            return paperId;
        }

        public int getTime() {
            return time;
        }

        public double getScore() {
            return score;
        }

        public List<ChaptersBean> getChapters() {
            return chapters;
        }

        /** A chapter: its name and how many of the paper's questions, in order, it holds. */
        public static class ChaptersBean implements Serializable {
            private String name;
            private int questionCount;

            public String getName() {
                return name;
            }

            public int getQuestionCount() {
                return questionCount;
            }
        }
    }
}
