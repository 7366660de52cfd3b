// Stand-in for Urban Airship's push SDK (not served by any registry): hands the SDK's push and
// channel broadcasts to the app's callbacks.
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;

public class AirshipReceiver extends BroadcastReceiver {
    static final int RESULT_ACTIVITY_LAUNCHED = 1;
    static final int RESULT_ACTIVITY_NOT_LAUNCHED = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Autopilot.automaticTakeOff(context);
        // The intent is handled even when take off has not happened, where the SDK logs an error
        // and drops it.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case PushManager.ACTION_PUSH_RECEIVED: {
                PushMessage message = PushMessage.fromIntent(intent);
                if (message == null) {
                    return;
                }
                boolean posted = intent.hasExtra(PushManager.EXTRA_NOTIFICATION_ID);
                onPushReceived(context, message, posted);
                if (posted) {
                    onNotificationPosted(context, new NotificationInfo(message,
                            intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, -1)));
                }
                break;
            }
            case PushManager.ACTION_NOTIFICATION_OPENED: {
                PushMessage message = PushMessage.fromIntent(intent);
                if (message == null) {
                    return;
                }
                NotificationInfo info = new NotificationInfo(message,
                        intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, -1));
                boolean launched;
                if (intent.hasExtra(PushManager.EXTRA_NOTIFICATION_BUTTON_ID)) {
                    launched = onNotificationOpened(context, info, new ActionButtonInfo(
                            intent.getStringExtra(PushManager.EXTRA_NOTIFICATION_BUTTON_ID),
                            intent.getBooleanExtra(PushManager.EXTRA_NOTIFICATION_BUTTON_FOREGROUND, false)));
                } else {
                    launched = onNotificationOpened(context, info);
                }
                if (isOrderedBroadcast() && getResultCode() != RESULT_ACTIVITY_LAUNCHED) {
                    setResultCode(launched ? RESULT_ACTIVITY_LAUNCHED : RESULT_ACTIVITY_NOT_LAUNCHED);
                }
                break;
            }
            case PushManager.ACTION_CHANNEL_UPDATED: {
                if (intent.hasExtra(PushManager.EXTRA_ERROR)) {
                    onChannelRegistrationFailed(context);
                    return;
                }
                String channel = intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID);
                if (channel == null) {
                    return;
                }
                if (intent.getBooleanExtra(PushManager.EXTRA_CHANNEL_CREATE_REQUEST, true)) {
                    onChannelCreated(context, channel);
                } else {
                    onChannelUpdated(context, channel);
                }
                break;
            }
            case PushManager.ACTION_NOTIFICATION_DISMISSED: {
                PushMessage message = PushMessage.fromIntent(intent);
                if (message == null) {
                    return;
                }
                onNotificationDismissed(context, new NotificationInfo(message,
                        intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, -1)));
                break;
            }
            default:
                break;
        }
    }

    protected void onChannelUpdated(Context context, String channelId) {
    }

    protected void onChannelCreated(Context context, String channelId) {
    }

    protected void onChannelRegistrationFailed(Context context) {
    }

    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
    }

    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo) {
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        return false;
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo,
                                           ActionButtonInfo actionButtonInfo) {
        return false;
    }

    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {
    }

    public static class NotificationInfo {
        private final PushMessage message;
        private final int notificationId;

        NotificationInfo(PushMessage message, int notificationId) {
            this.message = message;
            this.notificationId = notificationId;
        }

        public PushMessage getMessage() {
            return message;
        }

        public int getNotificationId() {
            return notificationId;
        }
    }

    public static class ActionButtonInfo {
        private final String buttonId;
        /**
         * The foreground flag is stored but has no getter in this stub, unlike the SDK's
         * ActionButtonInfo, which offers isForeground().
         */
        private final boolean isForeground;

        ActionButtonInfo(String buttonId, boolean isForeground) {
            this.buttonId = buttonId;
            this.isForeground = isForeground;
        }

        public String getButtonId() {
            return buttonId;
        }
    }
}
