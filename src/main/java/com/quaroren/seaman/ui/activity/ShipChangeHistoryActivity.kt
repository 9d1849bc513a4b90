/*
 * Shows a paged list of change requests for one ship, whose id arrives as the "data" extra that
 * start puts in. The list base drives paging through mPage and calls getData for each page.
 * getData fetches 20 records per page and passes them to onDataGain, or calls loadFailed on a
 * failed response or an error. initItem binds each record to a row, labelling the old and new
 * values by change type and choosing a status icon from the two check flags.
 */
package com.quaroren.seaman.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quaroren.seaman.R
import com.quaroren.seaman.ui.activity.base.BaseListActivity
import com.jalravex.fast.frame.fastlib.base.BaseListResponse
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.ShipChangeHistoryEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 船舶历史变更记录
 */
@SuppressLint("SetTextI18n")
class ShipChangeHistoryActivity : BaseListActivity<ShipChangeHistoryEntity>() {
    /**
     * Read from the intent in init and sent as the ship filter on every page request.
     */
    var mShipId: String? = null

    /**
     * The ship id is read before the base init runs, so it is already set for any request that
     * setup makes.
     */
    override fun init(saveInstanceState: Bundle?) {
        mShipId = intent.getStringExtra("data")
        super.init(saveInstanceState)
        title = "船舶变更记录"
    }

    override fun getData() {
        // Asks for page mPage with 20 items per page, filtered by ship id, with the two trailing
        // filters left null; callbacks run on the main thread so they can update the list.
        NetUtil.api.shipChangeHistory(mPage, 20, mShipId, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<BaseListResponse<ShipChangeHistoryEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<BaseListResponse<ShipChangeHistoryEntity>>) {
                        // The list is updated first, even when the page is empty. The toast
                        // follows when the first page's items are null or empty.
                        onDataGain(response.data)
                        if (mPage == 1 && (response.data?.items == null || response.data?.items!!.isEmpty()))
                            ToastUtil.show("查询不到该船的历史变更记录")
                    }

                    // The default observer handles the failed response first, then loadFailed
                    // reports the failure to the list base.
                    override fun onFail(response: BaseResponse<BaseListResponse<ShipChangeHistoryEntity>>) {
                        super.onFail(response)
                        loadFailed()
                    }

                    // Same order as onFail: the default error handling runs, then the list is told
                    // the load failed.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        loadFailed()
                    }
                })
    }

    override fun getItemLayoutId() = R.layout.item_ship_change_history

    override fun initItem(view: View, item: ShipChangeHistoryEntity?, position: Int) {
        view.findViewById<TextView>(R.id.tv_ship_name).text = noNull(item!!.cnname)
        view.findViewById<TextView>(R.id.tv_ship_code).text = noNull(item.cbsbh)

        // Only changetype "1" is labelled as a ship-name change; any other value, null included,
        // is labelled MMSI. The label is reused below, giving lines such as "原MMSI: " followed by
        // the old value.
        val type = if (item.changetype == "1") "船舶名称" else "MMSI"
        view.findViewById<TextView>(R.id.tv_change_type).text = "变更类型: $type"

        view.findViewById<TextView>(R.id.tv_change_time).text = "申请时间: " + noNull(item.applytime)

        view.findViewById<TextView>(R.id.tv_old).text = "原$type: " + noNull(item.oldvalue)
        view.findViewById<TextView>(R.id.tv_new).text = "新$type: " + noNull(item.newvalue)

        val iv = view.findViewById<ImageView>(R.id.iv_state)
        // isCheckresult only matters once isCheckstate is true: unchecked records show the waiting
        // icon, and checked ones show yes or no by result.
        iv.setImageResource(if (item.isCheckstate) {
            if (item.isCheckresult) R.mipmap.ic_state_ship_change_history_yes
            else R.mipmap.ic_state_ship_change_history_no
        } else R.mipmap.ic_state_ship_change_history_wait)
    }


    companion object {
        fun start(context: Context, shipId: String) {
            val intent = Intent(context, ShipChangeHistoryActivity::class.java)
            intent.putExtra("data", shipId)
            context.startActivity(intent)
        }
    }
}
