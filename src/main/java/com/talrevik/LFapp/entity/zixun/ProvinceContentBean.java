/*
 * Holds the exam-news category list, each entry with an int id and a display name. The list stays
 * null if the server sends none.
 */
package com.talrevik.LFapp.entity.zixun;

import java.util.List;

/**
 * The exam-news categories: one tab each.
 */
public class ProvinceContentBean {
    private List<CategoryBean> category;

    public List<CategoryBean> getCategory() {
        return category;
    }

    public static class CategoryBean {
        private int cate_id;
        private String name;

        public int getCate_id() {
            return cate_id;
        }

        public String getName() {
            return name;
        }
    }
}
