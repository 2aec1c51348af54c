package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's entry point. The push service is not rebuilt: nothing
 * connects to a push server. It keeps the registered receiving service, and deliverMessage hands
 * a payload to it as a pass-through message, the way the SDK delivers a push. A delivery receipt
 * (sendFeedbackMessage) is accepted once for each message delivered here.
 */
public class PushManager {

    public static final String EXTRA_PAYLOAD = "payload";

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> intentServiceClass;
    private final Set<String> unacknowledged = Collections.synchronizedSet(new HashSet<>());

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public void initialize(Context context, Class<?> userPushService) {
        initialize(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.context = context.getApplicationContext();
        this.intentServiceClass = serviceClass;
    }

    /**
     * Delivers a pass-through message to the registered service's onReceiveMessageData, on the
     * calling thread. Returns false when initialize and registerPushIntentService have not run.
     */
    public boolean deliverMessage(byte[] payload) {
        if (context == null || intentServiceClass == null) {
            return false;
        }
        GTIntentService service;
        try {
            service = intentServiceClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        service.onReceiveMessageData(context, newMessage(payload));
        return true;
    }

    GTTransmitMessage newMessage(byte[] payload) {
        GTTransmitMessage message = new GTTransmitMessage(UUID.randomUUID().toString(), UUID.randomUUID().toString(), payload);
        unacknowledged.add(message.getTaskId() + "/" + message.getMessageId());
        return message;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return unacknowledged.remove(taskId + "/" + messageId);
    }
}
