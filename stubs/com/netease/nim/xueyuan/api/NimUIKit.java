// Stand-in for the NetEase IM UI kit (an IM service not rebuilt here): only the two members that the
// log-out in SettingActivity calls. There is no IM session here, so there is nothing to end.
package com.netease.nim.xueyuan.api;

public class NimUIKit {

    public static void logout() {
    }

    public static void setAccount(String account) {
    }
}
