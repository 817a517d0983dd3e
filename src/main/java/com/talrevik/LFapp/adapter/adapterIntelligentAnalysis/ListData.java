/*
 * Holds one row's data as plain fields. Eight of the eleven fields have a getter and a setter.
 * methodName and methodId are package-private and have getters only, so only code in this package
 * assigns them.
 */
package com.talrevik.LFapp.adapter.adapterIntelligentAnalysis;

import java.util.List;

/**
 * A method row of MyAdapter / MyAdapter1: the method, the menu file it is read from, and what its
 * buttons fetch (page addresses, practice type and files, the video and its price).
 */
public class ListData {
    /**
     * Package-private with no setter, so MyAdapter-side code in this package writes it directly.
     */
    String methodName;
    String methodId;
    private String fileName;
    private String URL_left;
    private String URL_right;
    private String URL;
    private String methodType;
    private String fileId;
    private String className;
    private String price;
    private List<String> fileNameList;

    public String getMethodName() {
        return methodName;
    }

    public String getMethodId() {
        return methodId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getURL_left() {
        return URL_left;
    }

    public void setURL_left(String URL_left) {
        this.URL_left = URL_left;
    }

    public String getURL_right() {
        return URL_right;
    }

    public void setURL_right(String URL_right) {
        this.URL_right = URL_right;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getMethodType() {
        return methodType;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this row too.
     */
    public List<String> getFileNameList() {
        return fileNameList;
    }

    /**
     * Stores the caller's list without copying it, so later changes the caller makes to it show
     * here.
     */
    public void setFileNameList(List<String> fileNameList) {
        this.fileNameList = fileNameList;
    }
}
