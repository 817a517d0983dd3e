/*
 * Holds one live course as the live list returns it: a title, a time string, a liveType code and
 * the teachers shown with it. The bean and its nested TeacherBean are both Serializable, so Java
 * serialization can write a whole bean, teacher list included.
 */
package com.talrevik.LFapp.entity.interestClass;

import java.io.Serializable;
import java.util.List;

/**
 * A live course of /mofang/livelist; liveType 0 not started, 1 live, 2 replay.
 */
public class LiveCourseBean implements Serializable {
    private String title;
    private String time;
    /**
     * Kept as the raw int code. The class comment names the values 0, 1 and 2, and nothing here
     * rejects any other value.
     */
    private int liveType;
    private List<TeacherBean> teacher;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public int getLiveType() { return liveType; }
    public void setLiveType(int liveType) { this.liveType = liveType; }
    public List<TeacherBean> getTeacher() { return teacher; }
    public void setTeacher(List<TeacherBean> teacher) { this.teacher = teacher; }

    public static class TeacherBean implements Serializable {
        private String tname;
        private String photo;

        public String getTname() { return tname; }
        public void setTname(String tname) { this.tname = tname; }
        public String getPhoto() { return photo; }
        public void setPhoto(String photo) { this.photo = photo; }
    }
}
