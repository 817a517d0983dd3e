/*
 * Holds one page of article summaries. Only ArticleBean is Serializable, so Java serialization can
 * write a single article but not the page wrapper.
 */
package com.talrevik.LFapp.entity.zixun;

import java.io.Serializable;
import java.util.List;

/**
 * One page of exam-news articles.
 */
public class ZixunContentBean {
    private List<ArticleBean> article;

    public List<ArticleBean> getArticle() {
        return article;
    }

    public static class ArticleBean implements Serializable {
        private int art_id;
        private String title;
        private String author;
        /**
         * Kept as the server's text rather than a parsed date, so no format or time zone is
         * applied here.
         */
        private String publish_date;
        /**
         * The view count as an int, which is 0 when absent.
         */
        private int view;
        private String head_img;

        public int getArt_id() {
            return art_id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getPublish_date() {
            return publish_date;
        }

        public int getView() {
            return view;
        }

        public String getHead_img() {
            return head_img;
        }
    }
}
