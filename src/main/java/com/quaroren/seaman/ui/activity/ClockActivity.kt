/*
 * Screen for clocking in against a ship, whose id arrives in the launching intent. It asks for
 * location permission and gets a position fix. It then asks the server whether that position is
 * inside the clock range for the ship, and lists the past clock records the server returns.
 * Tapping the clock area sends the stored fix to the server and closes the screen on success; if
 * no fix exists yet, it offers to locate again. The field gps links the two paths: the location
 * callback writes it and the clock tap reads it.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.quaroren.seaman.R
import com.quaroren.seaman.entity.LocationEntity
import com.quaroren.seaman.util.LocationUtil
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.LocationDistanceEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.TimeUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_clock.*
import kotlinx.android.synthetic.main.item_clock_history.view.*

class ClockActivity : BaseActivity() {
    companion object {
        /**
         * The ship id travels under the "data" extra, which init reads back, so the two keys must
         * match.
         */
        fun start(context: Context, shipId: String) {
            val intent = Intent(context, ClockActivity::class.java)
            intent.putExtra("data", shipId)
            context.startActivity(intent)
        }
    }

    // Built on first use in init; each row shows a record's clock time and last result, both
    // passed through noNull.
    private val mAdapter by lazy {
        BaseAdapter<LocationDistanceEntity.PunchclockListBean>(context, R.layout.item_clock_history, ArrayList()) { view, bean, _ ->
            bean?.let {
                view.tv_time.text = noNull(it.punchclockTime)
                view.tv_state.text = noNull(it.punchclockResultLast)
            }
        }
    }
    // Stays null until a location succeeds and is never cleared afterwards, so a failed relocation
    // leaves the previous fix in use for clocking.
    var gps: LocationEntity? = null
    // The notNull delegate throws if this is read before init assigns it, and location() reads it,
    // so location() must not run before that assignment.
    var shipId by Delegates.notNull<String>()

    override fun layoutRes(): Int = R.layout.activity_clock

    override fun init(savedInstanceState: Bundle?) {
        setTitle("打卡")
        tv_time.text = TimeUtil.currentTime()
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = mAdapter

        // Assigned before the click listeners can fire and before the call to location() below,
        // which both read shipId.
        shipId = intent.getStringExtra("data")

        tv_re_location.setOnClickListener { location() }
        rl_clock.setOnClickListener {
            gps?.let {
                // Sends the last stored fix; the request is bound to the activity lifecycle, and
                // on success the server message is shown and the screen closes.
                NetUtil.api.clock(it.lat, it.lon, shipId)
                        .compose(RxLifecycleUtil.bindToLifecycle(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                            override fun onSuccess(response: BaseResponse<String>) {
                                ToastUtil.show(response.msg!!)
                                finish()
                            }
                        })
            } ?: DialogUtil.showNormalDialog(activity, "温馨提示", "定位信息获取失败,是否重新定位", "确定", QMUIDialogAction.ActionListener { _, _ ->
                DialogUtil.dismissDialog()
                // Dismiss first, then retry the permission and location flow from the start.
                location()
            })
        }

        // Starts locating as soon as the screen opens, so the user need not tap relocate.
        location()
        // interval first emits one second after subscribing, which is why the time was already set
        // above; the lifecycle binding stops the ticks with the activity.
        Observable.interval(1000, TimeUnit.MILLISECONDS)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    tv_time.text = TimeUtil.currentTime()
                }
    }

    private fun location() {
        RxPermissions(activity)
                .request(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // true only when every requested permission is granted; a denial only shows a
                    // toast and leaves gps unchanged.
                    if (it) {
                        LocationUtil.location(context, object : LocationUtil.OnLocationListener {
                            override fun onSuccess(locationEntity: LocationEntity) {
                                // Stored before the distance query, so clocking works even if that
                                // query fails.
                                gps = locationEntity
                                NetUtil.api.locationDistance(locationEntity.lat, locationEntity.lon, shipId)
                                        .compose(RxLifecycleUtil.bindToLifecycle(this@ClockActivity))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(object : DefaultObserver<BaseResponse<LocationDistanceEntity>>(activity) {
                                            override fun onSuccess(response: BaseResponse<LocationDistanceEntity>) {
                                                // Comparing with true makes a missing response body
                                                // or a missing flag read as out of range.
                                                tv_location_state.text = if (response.data?.isPunchclockResult == true) "已进入打卡范围" else "未进入打卡范围"
                                                val list = response.data?.punchclockList
                                                mAdapter.refreshRes(list)

                                                // The empty-list tip shows for both a null list and
                                                // an empty one.
                                                if (list.isNullOrEmpty()) tv_tip.visibility = View.VISIBLE else tv_tip.visibility = View.GONE
                                            }
                                        })
                                // Runs right after the query is started, so the location client is
                                // released on success as well as on error.
                                LocationUtil.release()
                            }

                            override fun onError(errorCode: Int, errorMsg: String) {
                                ToastUtil.show("定位失败")
                                tv_location_state.text = "定位失败"
                                LocationUtil.release()
                            }
                        })
                    } else {
                        ToastUtil.show("定位信息需要该权限,请同意或手动开启")
                    }
                }
    }


}
