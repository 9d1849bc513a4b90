/*
 * Dispatches JPush broadcast intents by their action string. A registration intent reads the push
 * id. A received notification is logged with its id and extra payload. An opened notification
 * launches HelpShippingInfoActivity with position 2. Rich-push callbacks and connection changes
 * are logged, and any other action is logged as unhandled. The two private helpers each read one
 * string extra from the bundle.
 */
package com.quaroren.seaman.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaroren.seaman.ui.activity.HelpShippingInfoActivity;
import com.orhanobut.logger.Logger;

import timber.log.Timber;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // Without extras or an action there is nothing to match, so even a connection change is
        // not logged in that case.
        if (bundle == null || action == null) {
            return;
        }
        if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {//获取推送id
            String pushId = getPushId(bundle);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {//这里不需要获取到推送信息进行处理
            // getInt gives 0 when the notification id is absent. This branch returns right after
            // logging.
            Timber.e("[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
            Timber.e(getExtra(bundle));
            return;
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {//点击推送通知
            //打开自定义的Activity
            Intent i = new Intent(context, HelpShippingInfoActivity.class);
            // NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP
            // removes screens above an existing instance of the target.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("position", 2);
            context.startActivity(i);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(action)) {
            Logger.d("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {
            // The connection flag is read from the intent itself and defaults to false when the
            // extra is missing.
            Logger.d("[MyReceiver]" + action + " connected state change to " +
               intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false));
        } else {
            Logger.d("[MyReceiver] Unhandled intent - " + action);
        }
    }

    /**
     * 获取自定义消息
     */
    private String getExtra(Bundle bundle) {
        return bundle.getString("cn.jpush.android.EXTRA");
    }

    /**
     * 获取pushId
     */
    private String getPushId(Bundle bundle) {
        return bundle.getString("cn.jpush.android.REGISTRATION_ID");
    }

}
