/*
 * Builds server endpoint URLs as static strings made from the host in APPInfoBean.IP, a port and a
 * path. Most endpoints add a path to baseIp.
 */
package com.talrevik.LFapp.util;

import com.talrevik.LFapp.entity.APPInfoBean;

/**
 * <p>
 * <p>
 * 接口常量管理
 */
public class HttpConstant {

    /**
     * Worked out once when the class is initialized, so these keep whatever APPInfoBean.IP held at
     * that moment. rootIp produces the same text as baseIp, and baseIp1000 differs only in port.
     */
    public static final String baseIp = "http://" + APPInfoBean.IP + ":8003";
    public static final String baseIp1000 = "http://" + APPInfoBean.IP + ":8030";
    public static final String rootIp = "http://" + APPInfoBean.IP + ":8003";


    public static final String VERSION_UPDATE = baseIp + "/version/update";
    /**
     * 设置相关
     */
    //意见反馈
    public static final String OPINION = baseIp + "/mofang/opinion";
    public static final String QUERY = baseIp + "/mofang/query";
    //------------------------- 3、我的  --------------------/
    //修改接口
    public static final String MODIFY = baseIp + "/mofang/modify";
    public static final String SET_ORDER = baseIp + "/mofang/order/manage";
    //获取认证照片
    public static final String MPHOTO = baseIp + "/mofang/mphoto";

    /**
     * 直播课程
     */
    public static final String BROADCASTLIST = baseIp + "/mofang/broadcastlist";
    public static final String LIVELIST = baseIp + "/mofang/livelist";


    /**
     * 课程详细内容
     */
    public static final String LIVECONTENT = baseIp + "/mofang/livecontent";
    /**
     * The constant names do not always match their paths: REPEATLIST points to reviewlist and
     * BANNERRECORD points to broadcast_detail.
     */
    public static final String REPEATLIST = baseIp + "/mofang/reviewlist";
    public static final String BROADCASTVIDEOS = baseIp + "/mofang/broadcastvideos";
    public static final String BANNERRECORD = baseIp + "/mofang/broadcast_detail";

    /**
     * 注册时间记录
     */
    public static final String REGISTERTIME = baseIp + "/mofang/insert/registertime";

    /**
     * 付费课程
     */
    public static final String MONEYCOURSE = baseIp + "/mofang/broadcast";

    //获取IM Token
    public static final String GET_IMTOKEN = baseIp + "/mofang/IM/login";


    /**
     * Uses a separate port and path.
     */
    public static final String LiveCourses = "http://" + APPInfoBean.IP + ":8000/Live/LiveCourses.json";

}
