/*
 * mLocation is the state this screen shares. showLocation sets it, the confirm button returns it,
 * and the locate button can replace it any number of times before confirming. A fresh fix first
 * requests both location permissions, and the location client is released after either outcome. A
 * refused permission leaves the current position as it is.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quaroren.seaman.R
import com.quaroren.seaman.entity.LocationEntity
import com.quaroren.seaman.util.LocationUtil
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.util.PreferenceUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_select_point.*

/**
 * Picks the current position: the last one LocationService saved, or a fresh fix, confirmed by
 * the user and returned under "result_model".
 */
class SelectPointActivity : BaseActivity() {
    companion object {
        fun startForResult(activity: Activity) {
            // The result comes back to the caller's onActivityResult with request code
            // ConstantCode.SELECT_POINT.
            activity.startActivityForResult(Intent(activity, SelectPointActivity::class.java), ConstantCode.SELECT_POINT)
        }
    }

    private var mLocation: LocationEntity? = null

    override fun layoutRes() = R.layout.activity_select_point

    override fun init(saveInstanceState: Bundle?) {
        title = "选择位置"
        val lon = PreferenceUtil.getString("lon", "")?.toDoubleOrNull()
        val lat = PreferenceUtil.getString("lat", "")?.toDoubleOrNull()
        // Both saved values must parse as doubles. If either fails, a fresh fix is taken instead.
        if (lon != null && lat != null) showLocation(LocationEntity(lon, lat)) else location()
        btn_location.setOnClickListener { location() }
        btn.setOnClickListener {
            // Until a position is shown, confirming only shows a toast and the screen stays open.
            mLocation?.let {
                setResult(Activity.RESULT_OK, Intent().putExtra("result_model", it))
                finish()
            } ?: ToastUtil.show("请先获取位置")
        }
    }

    private fun showLocation(entity: LocationEntity) {
        mLocation = entity
        // Shown as lon,lat, for example 121.5,31.2.
        tv_location.text = "${entity.lon},${entity.lat}"
    }

    private fun location() {
        RxPermissions(activity)
                .request(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // RxPermissions emits true only when both requested permissions were granted.
                    if (it) {
                        LocationUtil.location(context, object : LocationUtil.OnLocationListener {
                            override fun onSuccess(locationEntity: LocationEntity) {
                                showLocation(locationEntity)
                                // release is called on both success and error, so each tap ends
                                // with the location client released.
                                LocationUtil.release()
                            }

                            override fun onError(errorCode: Int, errorMsg: String) {
                                ToastUtil.show("定位失败")
                                LocationUtil.release()
                            }
                        })
                    } else {
                        ToastUtil.show("定位信息需要该权限,请同意或手动开启")
                    }
                }
    }
}
