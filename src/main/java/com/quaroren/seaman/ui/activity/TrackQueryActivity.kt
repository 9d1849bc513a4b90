/*
 * Shows a ship's historical track for a chosen time range on a map page loaded in an embedded web
 * view. The ship id comes from the launching intent. query() sends it with the start and end times
 * to the track endpoint, shows the mileage from the response message and stores the track points
 * as JSON. The page load and the request can finish in either order, so each path checks the
 * other's state, and whichever completes second calls loadTrack() to hand the JSON to the page's
 * script. A floating button toggles the date filter card, which the back key also closes.
 */
package com.quaroren.seaman.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.quaroren.seaman.R
import com.quaroren.seaman.util.WebViewUtil
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.DateTimeEntity
import com.jalravex.fast.frame.fastlib.entity.TrackQueryEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.StringUtil
import com.jalravex.fast.frame.fastlib.util.TimeUtil
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_track_query.*

/**
 * Class Note:
 * 轨迹查询
 */
class TrackQueryActivity : BaseActivity() {
    companion object {

        /**
         * 启动TrackQueryActivity
         */
        fun start(context: Context, shipId: String) {
            // The key "ship_id" must match the one read in init.
            val intent = Intent(context, TrackQueryActivity::class.java).apply {
                putExtra("ship_id", shipId)
            }
            context.startActivity(intent)
        }

    }

    private val mStartDate = DateTimeEntity(1)

    private val mEndDate = DateTimeEntity()

    // Becomes true once the page has finished loading; query results that arrive earlier wait in
    // mTrackJson until then.
    private var mWebLoadFinish = false

    private var mShipId: String? = null
    private var mTrackJson: String? = null

    @SuppressLint("JavascriptInterface")
    override fun init(saveInstanceState: Bundle?) {
        title = "轨迹查询"

        tv_start_time.text = mStartDate.dateTime
        tv_end_time.text = mEndDate.dateTime

        WebViewUtil.normalSetting(wv)
        wv.loadUrl("file:///android_asset/index.html")
        wv.webViewClient = webViewClient
        // Registers this activity with the page's script under the name "android".
        wv.addJavascriptInterface(this, "android")

        mShipId = intent.getStringExtra("ship_id")

        initListener()

        // Runs the first query at once with the default range, while the page load started above
        // is still in progress.
        query()
    }

    private fun initListener() {
        fab.setOnClickListener {
            if (cv_date_filter.visibility == View.GONE) {
                cv_date_filter.visibility = View.VISIBLE
            } else {
                cv_date_filter.visibility = View.GONE
            }
        }

        tv_query.setOnClickListener {
            cv_date_filter.visibility = View.GONE
            query()

        }

        ll_start_time.setOnClickListener {
            mStartDate.pickDateTime(activity, object : DateTimeEntity.OnDatePickedListener {
                override fun onDatePicked(dateTime: String) {
                    tv_start_time.text = dateTime

                    // 顺便設定結束時間
                    mEndDate.setMillis(TimeUtil.millisForDatetime(mStartDate.dateTime) + 24 * 60 * 60 * 1000)
                    // The end was just moved 24*60*60*1000 = 86,400,000 ms past the start. For
                    // example, a start of 08:00 gives an end of 08:00 the next day, which becomes
                    // the latest pickable end while the start becomes the earliest, so the range
                    // cannot exceed one day.
                    mEndDate.setMaxDateTime(mEndDate.dateTime)
                    mEndDate.setMinDateTime(dateTime)
                    tv_end_time.text = mEndDate.dateTime
                }

            })
        }

        ll_end_time.setOnClickListener {
            mEndDate.pickDateTime(activity, object : DateTimeEntity.OnDatePickedListener {
                override fun onDatePicked(dateTime: String) {
                    tv_end_time.text = dateTime
                }

            })
        }
    }

    fun query() {
        // The range labels update before the request is sent, so they show the requested range
        // whatever the response.
        tv_start_time_show.text = noNull(mStartDate.dateTime)
        tv_end_time_show.text = noNull(mEndDate.dateTime)

        NetUtil.api
                .trackQuery(mShipId, mStartDate.dateTime, mEndDate.dateTime)
                .compose(RxLifecycleUtil.bindToLifecycle(this@TrackQueryActivity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<ArrayList<TrackQueryEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<ArrayList<TrackQueryEntity>>) {
                        // A null data field leaves the mileage, the stored JSON and the map
                        // unchanged.
                        response.data?.let {
                            try {
                                // The response message carries the total distance as a number. A
                                // missing message counts as 0, and text that fails to parse shows
                                // the unknown-mileage label.
                                val total = java.lang.Double.parseDouble(response.msg ?: "0")
                                tv_mileage.text = noNull(StringUtil.getMileage(total))
                            } catch (e: Exception) {
                                tv_mileage.text = "未知里程"
                            }

                            mTrackJson = Gson().toJson(it)

                            // If the page is still loading, onPageFinished draws the stored JSON
                            // instead.
                            if (mWebLoadFinish) {
                                loadTrack()
                            }
                        }
                    }

                })
    }

    override fun layoutRes() = R.layout.activity_track_query

    val webViewClient: WebViewClient = object : WebViewClient() {

        override fun onPageFinished(webView: WebView?, url: String?) {
            super.onPageFinished(webView, url)

            // Calls the page's changeWMS1 function with argument 0 each time a load finishes.
            webView?.loadUrl("javascript:changeWMS1(0)")

            mWebLoadFinish = true
            // Draws a track that arrived before the page was ready.
            if (!TextUtils.isEmpty(mTrackJson)) {
                loadTrack()
            }
        }
    }

    fun loadTrack() {
        // The JSON array is inlined as the call's argument, so the page receives it as a script
        // value rather than a string.
        wv.loadUrl("javascript:historyTrack($mTrackJson)")
    }

    override fun onBackPressed() {
        // Back first closes an open date filter; only a further press leaves the screen.
        if (cv_date_filter.visibility == View.VISIBLE) {
            cv_date_filter.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

}
