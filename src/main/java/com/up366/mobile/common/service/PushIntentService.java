/*
 * Handles callbacks from the push SDK service; most of them only log, while message data flows
 * from onReceiveMessageData through handleMessagePush into executeMessagePush. Each payload is
 * acknowledged to the SDK and decoded into a Messages object. If a user is logged in and the
 * message is newer than the stored last-upload time, the message is saved to the user's info, the
 * message list is refetched, a throttled notification sound plays and a system notification is
 * shown.
 */
package com.up366.mobile.common.service;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.common.utils.DataPostDelay;
import com.up366.mobile.common.utils.MessageNotificationUtil;

public class PushIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Logger.debug("onReceiveServicePid : " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The delivery receipt is sent before parsing, so it goes out even if the payload later
        // fails to parse; the 90001 value is passed as is.
        boolean result = PushManager.getInstance()
                .sendFeedbackMessage(context, msg.getTaskId(), msg.getMessageId(), 90001);
        Logger.debug("onReceiveMessageData : " + new String(msg.getPayload()));
        Logger.debug("送达回执 ： " + result);
        // Decodes the payload bytes with the platform default charset.
        String data = new String(msg.getPayload());
        handleMessagePush(data);
    }

    private void handleMessagePush(String data) {
        // Any parse or handling exception is logged and the message is dropped, so no exception
        // leaves the SDK callback.
        try {
            Messages messages = JSON.parseObject(data, Messages.class);
            executeMessagePush(messages);
        } catch (Exception e) {
            Logger.error("Exception e:" + e.getMessage());
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Logger.debug("onReceiveClientId -> clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger.debug("onReceiveOnlineState : " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Logger.debug("onReceiveCommandResult" + cmdMessage);
    }

    private void executeMessagePush(Messages msg) {
        if (!Auth.isAuth()) {
            Logger.error("executeMessagePush no auth :" + msg.toString());
            return;
        }
        // Only messages sent after the last client-upload time pass; older or equal ones are
        // logged and ignored. For example, a send time of 1500 against a stored 1400 passes, but
        // 1400 against 1400 does not.
        if (msg.getSendTime() > Auth.cur().info().getLastUploadClientTime()) {
            Auth.cur().info().saveUserMessage(msg);
            Auth.cur().info().fetchUserMessageList();
            ring();
            MessageNotificationUtil.showNotification(msg);
        } else {
            Logger.error("msg data" + msg.toString() + "  lastUploadClientIdTime :" + Auth.cur().info().getLastUploadClientTime());
        }
    }

    private void ring() {
        // The sound is throttled through DataPostDelay under the "RingtoneManager" flag for 5
        // seconds, so a burst of pushes rings at most once per window per user; the ringtone
        // itself plays on a global task.
        DataPostDelay.doIfNoCache("RingtoneManager", 5, new Runnable() {
            @Override
            public void run() {
                TaskUtils.postGlobleTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(GB.getCallBack().getApplicationContext(), notification);
                        r.play();
                    }
                });
            }
        });
    }
}
