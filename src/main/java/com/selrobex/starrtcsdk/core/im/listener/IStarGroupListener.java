/*
 * Each group request has one success method and one failure method: create, push mode, add user,
 * remove user, delete, send message, list groups and list members. Successes carry the group id,
 * the message's index or the returned JSON. A failed send carries only that index, not an error
 * string.
 */
package com.selrobex.starrtcsdk.core.im.listener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Group requests' results; failures carry a string from StarErrorCode.
 */
public interface IStarGroupListener {
    void onCreateGroupSuccess(String groupId);

    void onCreateGroupFailed(String errMsg);

    void onSetPushModeSuccess(String groupId);

    void onSetPushModeFailed(String errMsg);

    void onAddUserSuccess(String groupId);

    void onAddUserFailed(String errMsg);

    void onRemoveUserSuccess(String groupId);

    void onRemoveUserFailed(String errMsg);

    void onDeleteGroupSuccess(String groupId);

    void onDeleteGroupFailed(String errMsg);

    void onSendGroupMessageSuccess(int msgIndex);

    void onSendGroupMessageFailed(int msgIndex);

    void onQueryGroupListSuccess(JSONArray groups);

    void onQueryGroupListFailed(String errMsg);

    void onQueryGroupMemberListSuccess(JSONObject members);

    void onQueryGroupMemberListFailed(String errMsg);
}
