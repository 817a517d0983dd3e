// Stand-in for the Umeng analytics SDK (a service not rebuilt here): records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onKillProcess(Context context) {
    }
}
