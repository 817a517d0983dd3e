/*
 * Carries one recorded course of the course lists: id, name, price, introduction, a slides link, a
 * deal count and the teachers. Every field has a plain getter and setter with no checks, so a
 * field the server leaves out stays null, or 0 for dealcount. The course and its nested
 * TeachersBean are both Serializable, which Java serialization needs so that the teachers list is
 * written along with the course.
 */
package com.talrevik.LFapp.entity.interestClass;

import java.io.Serializable;
import java.util.List;

/**
 * A recorded course in the course lists (REST course lists and /mofang/broadcast).
 */
public class RecordCourseBean implements Serializable {
    private String id;
    private String name;
    /**
     * The price is kept as the server's text, not as a number, so any parsing or formatting is
     * left to whoever reads it.
     */
    private String money;
    private String introduce;
    private String pptlink;
    /**
     * An int, so a missing value reads as 0 rather than null.
     */
    private int dealcount;
    private List<TeachersBean> teachers;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
    public String getIntroduce() { return introduce; }
    public void setIntroduce(String introduce) { this.introduce = introduce; }
    public String getPptlink() { return pptlink; }
    public void setPptlink(String pptlink) { this.pptlink = pptlink; }
    public int getDealcount() { return dealcount; }
    public void setDealcount(int dealcount) { this.dealcount = dealcount; }
    public List<TeachersBean> getTeachers() { return teachers; }
    public void setTeachers(List<TeachersBean> teachers) { this.teachers = teachers; }

    public static class TeachersBean implements Serializable {
        private String img;
        private String name;
        private String into;
        private String discrible;

        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getInto() { return into; }
        public void setInto(String into) { this.into = into; }
        public String getDiscrible() { return discrible; }
        public void setDiscrible(String discrible) { this.discrible = discrible; }
    }
}
