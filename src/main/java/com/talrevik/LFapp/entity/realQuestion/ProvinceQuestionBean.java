package com.talrevik.LFapp.entity.realQuestion;

import java.io.Serializable;
import java.util.List;

/**
 * The real-exam categories (status 203 when found); a category with children lists them.
 */
public class ProvinceQuestionBean {
    private int status;
    private List<InformationBean> information;

    public int getStatus() {
        return status;
    }

    public List<InformationBean> getInformation() {
        return information;
    }

    /** A category: name, id, paper count, and its child categories (none for a leaf). */
    public static class InformationBean implements Serializable {
        /**
         * Only this inner class and its children are Serializable, so a single category can go
         * into an Intent, but the whole reply cannot.
         */
        private int id;
        private String name;
        private ProvinceInfomationBean.LabelMetaBean labelMeta;
        /**
         * A leaf has none. The children are ProvinceInfomationBean, which has no children of its
         * own, so the tree is two levels deep.
         */
        private List<ProvinceInfomationBean> childrenLabels;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ProvinceInfomationBean.LabelMetaBean getLabelMeta() {
            return labelMeta;
        }

        public List<ProvinceInfomationBean> getChildrenLabels() {
            return childrenLabels;
        }
    }
}
