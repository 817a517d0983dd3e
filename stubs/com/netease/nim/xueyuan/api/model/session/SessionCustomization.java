// Stand-in for the IM UI kit's session customisation (the kit is not rebuilt here).
package com.netease.nim.xueyuan.api.model.session;

import android.app.Activity;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public class SessionCustomization implements Serializable {
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public boolean isAllowSendMessage(IMMessage message) {
        return true;
    }
}
