/*
 * Sets up the application process. attachBaseContext installs MultiDex right after the base
 * context is attached. onCreate starts the X5 web kernel and then JPush push messaging. getAppName
 * finds a process name by pid among the running app processes.
 */
package com.quaroren.seaman;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.jalravex.fast.frame.fastlib.base.BaseApplication;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class App extends BaseApplication {


    @Override
    protected void attachBaseContext(@Nullable Context base) {
        super.attachBaseContext(base);
        // This must run here, before onCreate, so that classes in secondary dex files can be
        // loaded by anything that starts later.
        MultiDex.install(base);//分包
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initWebView();
        initJPush();
    }

    private void initJPush() {
        //初始化极光推送
        JPushInterface.init(this);
        //JPush调试模式建议只在集成测试时使用
        JPushInterface.setDebugMode(false);
    }

    private void initWebView() {
        // No callback is passed, so nothing here waits for or observes the end of kernel setup.
        QbSdk.initX5Environment(this, null);
        //初始化 TBS 之后，内核下载默认仅允许 wifi 网络下载。如果想无视网络状态，在任意网络下都下载 TBS 内核，会使用如下接口。
        QbSdk.setDownloadWithoutWifi(true);
    }

    /**
     * Scans the running processes in order and returns the name of the first one whose pid
     * matches, or null if none match.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }
}
