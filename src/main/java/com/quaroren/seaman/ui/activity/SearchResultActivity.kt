/*
 * Searches for resources near the device and shows the results both as a list and on a local HTML
 * map page in the WebView, drawn through MapUtil. The position comes from the coordinates saved in
 * preferences, or from a fresh location fix when either one is missing or does not parse. mResult
 * and mWebLoadFinish are shared by the search callback and onPageFinished. Together they let the
 * map be drawn however the two finish. Picking a row sends a search-history write and a details
 * request side by side, and shows the details in a dialog.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quaroren.seaman.R
import com.quaroren.seaman.entity.LocationEntity
import com.quaroren.seaman.entity.SearchResultStarter
import com.quaroren.seaman.util.LocationUtil
import com.quaroren.seaman.util.MapUtil
import com.quaroren.seaman.util.ResUtil
import com.quaroren.seaman.util.WebViewUtil
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.SearchResultDetailsEntity
import com.jalravex.fast.frame.fastlib.entity.SearchResultOutEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.PreferenceUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_search_result.*

/**
 * Nearby map resources for a keyword or a resource type, on the map page and in a list. A picked
 * row is added to the search history and its details are shown.
 */
class SearchResultActivity : BaseActivity() {
    companion object {
        /**
         * Wraps the keyword in a SearchResultStarter and defers to the other start.
         */
        fun start(context: Context, searchData: String) = start(context, SearchResultStarter(searchData))

        fun start(context: Context, starter: SearchResultStarter) {
            // The starter travels as a Serializable extra under start_model, and init reads it
            // back.
            context.startActivity(Intent(context, SearchResultActivity::class.java).putExtra("start_model", starter))
        }
    }

    private lateinit var mStarter: SearchResultStarter
    // The position used for the search. It is also passed to the map and to the details request.
    private var mLon = 0.0
    private var mLat = 0.0
    // Null until a search returns data. showOnMap dereferences it.
    private var mResult: SearchResultOutEntity? = null
    // The results are drawn by whichever finishes second, the page load or the search.
    private var mWebLoadFinish = false

    private val mAdapter by lazy {
        BaseAdapter<SearchResultOutEntity.ResListBean>(context, R.layout.item_search_result, arrayListOf()) { view, item, _ ->
            view.findViewById<ImageView>(R.id.iv).setImageResource(ResUtil.getResIdForType(item!!.resourceType.noNull()))
            view.findViewById<TextView>(R.id.tv_name).text = noNull(item.resourceName)
            // The distance is shown as sent, with km appended: "1.5" becomes "1.5km".
            view.findViewById<TextView>(R.id.tv_distance).text = noNull(item.distance) + "km"
            view.setOnClickListener { pick(item) }
        }
    }

    override fun layoutRes() = R.layout.activity_search_result

    override fun init(saveInstanceState: Bundle?) {
        // Requires a start_model extra, or the cast throws. start() always sets it.
        mStarter = intent.getSerializableExtra("start_model") as SearchResultStarter
        title = mStarter.searchData
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = mAdapter
        WebViewUtil.normalSetting(wv)
        wv.loadUrl("file:///android_asset/index.html")
        wv.webViewClient = webViewClient

        // The position LocationService saved last, else a fresh fix.
        val lon = PreferenceUtil.getString("lon", "")?.toDoubleOrNull()
        val lat = PreferenceUtil.getString("lat", "")?.toDoubleOrNull()
        // A fix is requested only when a saved coordinate is missing or does not parse. A failed
        // fix only shows a toast, so no search runs.
        if (lon != null && lat != null) search(lon, lat) else LocationUtil.location(context, object : LocationUtil.OnLocationListener {
            override fun onSuccess(locationEntity: LocationEntity) {
                search(locationEntity.lon, locationEntity.lat)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                ToastUtil.show("定位失败")
            }
        })
    }

    private fun search(lon: Double, lat: Double) {
        mLon = lon
        mLat = lat
        // A type search (dataType set) lists every resource of that type; searchData is then only
        // its label.
        NetUtil.api.search(if (mStarter.dataType == null) mStarter.searchData else "", lon, lat, 50.0, mStarter.dataType)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<SearchResultOutEntity>>(activity) {
                    override fun onSuccess(response: BaseResponse<SearchResultOutEntity>) {
                        response.data?.let {
                            mResult = it
                            mAdapter.refreshRes(it.resList)
                            // A null or empty list shows a toast, but the map step below still
                            // runs.
                            if (it.resList.isNullOrEmpty()) ToastUtil.show("附近暂无相关资源")
                            // If the page has not loaded yet, onPageFinished draws the map later
                            // from mResult.
                            if (mWebLoadFinish) showOnMap()
                        }
                    }
                })
    }

    private fun showOnMap() {
        MapUtil.loadSearch(wv, mLon, mLat)
        // mResult!! holds because both callers make sure it is set: the search callback sets it
        // just before, and onPageFinished tests it.
        MapUtil.showSearchList(wv, mResult!!)
    }

    private fun pick(item: SearchResultOutEntity.ResListBean) {
        // The history write is not bound to the lifecycle, and its result is ignored.
        NetUtil.api.addSearchHistory(item.resourceName, item.resourceType, item.lon, item.lat, null, null, item.resId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<String>>() {
                    override fun onSuccess(response: BaseResponse<String>) {
                    }
                })
        // Sent alongside the history write and not dependent on its outcome. It passes the search
        // position as strings with the resource id.
        NetUtil.api.searchResultDetails(item.resId, mLon.toString(), mLat.toString())
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<SearchResultDetailsEntity>>(activity) {
                    override fun onSuccess(response: BaseResponse<SearchResultDetailsEntity>) {
                        response.data?.let {
                            val msg = "距离: ${noNull(it.distance)}km\n经纬度: ${noNull(it.lon)},${noNull(it.lat)}\n${noNull(it.description)}"
                            DialogUtil.showNormalDialog(activity, noNull(it.resourceName), msg, "确定",
                                    QMUIDialogAction.ActionListener { dialog, _ -> dialog.dismiss() }, "")
                        }
                    }
                })
    }

    // Property initializers run during construction, before init, so this client already exists
    // when init assigns it to wv.
    val webViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(webView: WebView?, url: String?) {
            super.onPageFinished(webView, url)
            // Set before the check, so a search that finishes later draws the map itself.
            mWebLoadFinish = true
            if (mResult != null) showOnMap()
        }
    }
}
