/*
 * Nested Serializable beans for a course's details: information holds a list of teacher items, and
 * ScheduleBean.ItemsBean describes one schedule entry. Each nested class is Serializable as well,
 * which Java serialization needs to write the whole object graph, for example when the bean is put
 * into an Intent extra.
 */
package com.talrevik.LFapp.entity.interestClass;

import java.io.Serializable;
import java.util.List;

/**
 * A course's details: its teachers (information) and its schedule.
 */
public class CourseDetailBean implements Serializable {
    private InformationBean information;

    public InformationBean getInformation() { return information; }

    /**
     * Static, so its instances need no enclosing CourseDetailBean.
     */
    public static class InformationBean implements Serializable {
        private List<ItemBean> item;

        public List<ItemBean> getItem() { return item; }

        /**
         * Fields have getters only, so their values can come in only through deserialization.
         */
        public static class ItemBean implements Serializable {
            private String img;
            private String name;
            private String into;
            private String discrible;

            public String getImg() { return img; }
            public String getName() { return name; }
            public String getInto() { return into; }
            public String getDiscrible() { return discrible; }
        }
    }

    public static class ScheduleBean implements Serializable {
        public static class ItemsBean implements Serializable {
            private String name;
            private String time;
            private String teacher;

            public String getName() { return name; }
            public String getTime() { return time; }
            public String getTeacher() { return teacher; }
        }
    }
}
