package com.talrevik.LFapp.entity.db;

import org.litepal.crud.LitePalSupport;

/**
 * A local study record (LitePal): the course or class opened, its kind (type 1 = a course of the
 * course lists, with the course as JSON in recordContent) and when.
 */
public class StudyRecordBean extends LitePalSupport {
    /**
     * LitePal stores each field as a column, so renaming a field changes the table's columns.
     */
    private String classId;
    private String name;
    private String into;
    private String money;
    private String date;
    /**
     * Defaults to 0 when never set, which is not the course-list kind. recordContent then holds no
     * course.
     */
    private int type;
    private String recordContent;
    private String fileId;

    public String getClassId() { return classId; }
    public void setClassId(String classId) { this.classId = classId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getInto() { return into; }
    public void setInto(String into) { this.into = into; }
    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getRecordContent() { return recordContent; }
    public void setRecordContent(String recordContent) { this.recordContent = recordContent; }
    public String getFileId() { return fileId; }
    public void setFileId(String fileId) { this.fileId = fileId; }
}
