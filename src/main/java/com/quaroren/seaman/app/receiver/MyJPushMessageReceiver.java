package com.quaroren.seaman.app.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 极光推送
 *
 */

public class MyJPushMessageReceiver extends JPushMessageReceiver {


}
