package com.talrevik.LFapp.entity.realQuestion;

import java.io.Serializable;

/**
 * A child category of a real-exam category: name, id and paper count.
 */
public class ProvinceInfomationBean implements Serializable {
    private int id;
    private String name;
    /**
     * Its type is shared with ProvinceQuestionBean's categories, so a paper count reads the same
     * at both levels.
     */
    private LabelMetaBean labelMeta;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LabelMetaBean getLabelMeta() {
        return labelMeta;
    }

    /** What the server counts under a category. */
    public static class LabelMetaBean implements Serializable {
        private int paperCount;

        public int getPaperCount() {
            return paperCount;
        }
    }
}
