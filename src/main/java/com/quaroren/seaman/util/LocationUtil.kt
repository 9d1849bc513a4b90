package com.quaroren.seaman.util

import android.annotation.SuppressLint
import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.quaroren.seaman.entity.LocationEntity
import com.orhanobut.logger.Logger

/**
 * Single shared client: each location() call builds a new client and option and points these
 * fields at them. A request's callback points mlocationClient back at its own client first, so a
 * release() after it destroys that client and not a newer one still waiting for its fix.
 */
object LocationUtil {

    @SuppressLint("StaticFieldLeak")
    var mlocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null

    fun location(context: Context, listener: OnLocationListener) {
        startGaoDeLocation(context, listener)
    }

    fun startGaoDeLocation(context: Context, listener: OnLocationListener) {
        //初始化定位
        val client = AMapLocationClient(context)
        mlocationClient = client
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()
        //设置定位监听
        mlocationClient!!.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                // A null location is ignored: the listener gets no callback and the client is not
                // released.
                location?.apply {
                    mlocationClient = client
                    /**
                     * errCode等于0代表定位成功，其他的为定位失败
                     */
                    if (errorCode == 0) {
                        val locationType = locationType//获取当前定位结果来源
                        val latitude = latitude//获取纬度
                        val longitude = longitude//获取经度
                        val accuracy = accuracy//获取精度信息
                        // AMap reports GCJ-02 coordinates, so they are converted to WGS-84 before
                        // reaching the listener; longitude goes in first.
                        val wgs84GpsArray = GpsUtil.gcj02towgs84(longitude, latitude)
                        val entity = LocationEntity(wgs84GpsArray[0], wgs84GpsArray[1])
                        entity.province = province                     /*获取省信息*/
                        entity.city = city                     /*城市信息*/
                        entity.region = district                    /*城区信息*/
                        listener.onSuccess(entity)
                    } else {
                        //定位失败
                        Logger.e("location Error, ErrCode:" + errorCode + ", errInfo:" + errorInfo)
                        listener.onError(errorCode, errorInfo)
                    }
                    // Runs after both success and error, so each request delivers exactly one
                    // callback and then destroys its client.
                    release()
                }
            }
        })
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位间隔,单位毫秒
        mLocationOption!!.interval = 2000
        // One fix per startLocation, matching the release after the first callback.
        mLocationOption?.apply {
            //设置定位一次
            isOnceLocation = true
        }
        //给定位客户端对象设置定位参数
        mlocationClient!!.setLocationOption(mLocationOption)
        //启动定位
        mlocationClient!!.startLocation()
    }

    /**
     * With no client held this only clears the fields; the next location() call creates fresh
     * ones.
     */
    fun release() {
        mlocationClient?.apply {
            onDestroy()
        }
        mlocationClient = null
        mLocationOption = null
    }

    interface OnLocationListener {
        fun onSuccess(locationEntity: LocationEntity)

        fun onError(errorCode: Int, errorMsg: String)
    }
}
