package com.talrevik.LFapp.util;

/**
 * <p/>
 * 常量管理
 */
public class ConstantUtil {

    /**
     * Answer correctness flags are kept as strings: "0" marks a wrong answer and "1" a right one.
     */
    public static final String isError = "0";
    public static final String isCorrect = "1";


    public static final int LOOK_IMAGE=1233;



}
