/*
 * Receives the results of creating, deleting, joining, banning and kicking, where create and join
 * also give a count. It also receives room messages and private messages as XHIMMessage, the
 * online number, errors and state changes. For this user itself it reports being banned for a
 * time, being kicked out, being stopped, and onSendMessageNoFee.
 */
package com.selrobex.starrtcsdk.core.im.listener;

import com.selrobex.starrtcsdk.core.im.message.XHIMMessage;

/**
 * Chatroom events; rooms are named by id, errors are strings from StarErrorCode.
 */
public interface IStarIMChatroomListener {
    void onChatroomStateChanged(String fromId, int code);

    void onBanUserFailed(String roomId, int banTime, String errMsg);

    void onBanUserSuccess(String roomId, int banTime);

    void onCreateFailed(String errMsg);

    void onCreateSuccess(String roomId, int count);

    void onDeleteFailed(String roomId, String errMsg);

    void onDeleteSuccess(String roomId);

    void onError(String errMsg);

    void onOnlineNumber(String roomId, int number);

    void onJoinSuccess(String roomId, int count);

    void onJoinFailed(String roomId, String errMsg);

    void onKickOutFailed(String roomId, String errMsg);

    void onKickOutSuccess(String roomId);

    void onReceivedMessage(XHIMMessage message);

    void onReceivedPrivateMessage(XHIMMessage message);

    void onSelfBanned(int banTime);

    void onSelfKicked();

    void onSendMessageNoFee();

    void onStopped();
}
