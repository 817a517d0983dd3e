// Stand-in for the IM UI kit's screen helper (the kit is not rebuilt here).
package com.netease.nim.xueyuan.common.util.sys;

import android.content.res.Resources;

public class ScreenUtil {
    public static int dip2px(float dipValue) {
        return (int) (dipValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
