/*
 * Holds app-wide settings and shared mutable state as static fields that any class can read or
 * change. There is no synchronization, so callers must agree on which thread touches the maps,
 * lists and current-selection fields. The final constants are fixed when the class first loads.
 */
package com.talrevik.LFapp.entity;

import com.talrevik.LFapp.App;
import com.talrevik.LFapp.entity.beanMethod.tree.bean.mTreeListViewAdapter;
import com.talrevik.LFapp.entity.methodLibrary.QuestionsRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APPInfoBean {
    public static List<QuestionsRecord> QuestionRecord = new ArrayList<>();

    public static Map<String, String> IconMap = new HashMap<>();
    public static Map<String, String> StarMap = new HashMap<>();
    public static Map<String, String> NameMap = new HashMap<>();
    public static Map<Integer, String> NameMap1 = new HashMap<>();
    public static Map<String, String> MasterMap = new HashMap<>();
    public static Map<String, String> secondMap = new HashMap<>();
    public static List<String> NodeList = new ArrayList<>();
    public static List<Boolean> checklist = new ArrayList<>();
    public static Boolean checkflag = false;
    public static String currentDataName = null;
    public static String currentMethodType = null;
    public static String currentURL_left = null;
    public static String currentURL_right = null;
    public static String currentFileName = null;
    public static mTreeListViewAdapter right_Adapter;
    /**
     * Evaluated during class loading, so App.context must already be set before anything first
     * touches this class, or the static initializer throws a NullPointerException.
     */
    public static final String FilePath = App.context.getFilesDir().getAbsolutePath();
    public static final String RecordedCourseID = "1257031558";     //课程id
    public static final int Question20 = 20;

    /**
     * The server's host: the system property lfapp.host where one is set, else the app's own.
     */
    public static final String IP = System.getProperty("lfapp.host", "203.0.113.10");
    /**
     * Built once from IP at class load, so the lfapp.host property only takes effect if it is set
     * before this class is first used.
     */
    public static final String SplashUrl = "http://" + IP + ":8000/image/Test.png";     //启屏地址
    public static final int IPPORT = 7777;
    public static final int WEBPORT = 8003;
    public static final int IPRORTFILE = 7777;
    public static final int ROOMPORT = 7272;
    public static final String ProtocalFrontKey = "7025";
    public static final boolean isProtocalFrontKey = false;
    public static final String Question20Pay = "0.01";
    public static final String AliPayAppID = "YOUR_ALIPAY_APP_ID";
    public static final String AliPayNotifyURL = "https://www.notify.example";
    public static final boolean isAliPaySignByNet = false;
}
