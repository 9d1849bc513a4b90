/*
 * Runs one location lookup each time the service is started, saves the city, longitude and
 * latitude to preferences as strings, then schedules its own restart and stops. Both the success
 * and error callbacks release LocationUtil and call setRestart, so a failed lookup still re-arms
 * the alarm and the cycle keeps going.
 */
package com.quaroren.seaman.app.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.SystemClock
import com.quaroren.seaman.entity.LocationEntity
import com.quaroren.seaman.util.LocationUtil
import com.jalravex.fast.frame.fastlib.util.PreferenceUtil

class LocationService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        LocationUtil.location(
            this,
            object : LocationUtil.OnLocationListener {
                override fun onSuccess(locationEntity: LocationEntity) {

                    // A null city is stored as an empty string, so the key is always written.
                    PreferenceUtil.saveString("city", locationEntity.city ?: "")
                    PreferenceUtil.saveString("lon", locationEntity.lon.toString())
                    PreferenceUtil.saveString("lat", locationEntity.lat.toString())
                    LocationUtil.release()
                    setRestart()
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    LocationUtil.release()
                    setRestart()
                }
            }
        )
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Sets a one-shot alarm 900000 ms ahead on the elapsed-realtime clock, which does not wake the
     * device, to start this service again, then stops the running instance.
     */
    fun setRestart(){
        val alarmManager = this.getSystemService(Context.ALARM_SERVICE) as AlarmManager;
        val requestCode = 1018
        val intent = Intent(
            this,
            LocationService::class.java
        );
        val pendingIntent =
            PendingIntent.getService(this, requestCode, intent, 0);
        val triggerAtTime: Long = SystemClock.elapsedRealtime() + 900000; //每十五分钟重启定位服务
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerAtTime, pendingIntent);
        stopSelf();
    }


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
