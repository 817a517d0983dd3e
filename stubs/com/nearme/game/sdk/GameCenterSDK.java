// Stand-in for the OPPO game-centre pay SDK (not the real SDK): a payment answers unpaid (cancelled,
// code 1004) unless a test's own call answerPaid(true) made it answer paid.
package com.nearme.game.sdk;

import android.content.Context;

import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public class GameCenterSDK {
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private static volatile boolean paid;

    /** For tests only: whether the next payments answer paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public void doSinglePay(Context context, PayInfo payInfo, SinglePayCallback callback) {
        if (paid) {
            callback.onSuccess("支付成功");
        } else {
            callback.onFailure("支付取消", 1004);
        }
    }
}
