/*
 * Lets the user search for ships by the entered text and add a chosen ship. A search fills the
 * list adapter. Tapping a row asks for confirmation, then sends the add request and closes the
 * screen on success. An empty result shows a panel whose buttons either open the new-ship form or
 * hide the panel. A RefreshEvent carrying the new-ship code also closes this screen.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.quaroren.seaman.R
import com.quaroren.seaman.entity.event.RefreshEvent
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.ShipEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_add_ship.*
import kotlinx.android.synthetic.main.item_add_ship.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.properties.Delegates

class AddShipActivity : BaseActivity() {
    /**
     * Delegates.notNull throws if this is read before init assigns it, so search and the row click
     * handlers depend on init having run first.
     */
    var adapter: BaseAdapter<ShipEntity> by Delegates.notNull()

    override fun useEventBus(): Boolean = true

    override fun layoutRes(): Int = R.layout.activity_add_ship

    override fun init(saveInstanceState: Bundle?) {
        title = "添加船舶"

        adapter =
            BaseAdapter<ShipEntity>(context, R.layout.item_add_ship, ArrayList()) { itemView, item, _ ->
                itemView.tv_ship_sb_id.text = item!!.cbsbh.noNull()
                itemView.tv_name.text = item.shipowner.noNull()
                itemView.tv_ship_name.text = item.cnname.noNull()

                itemView.setOnClickListener {
                    // Only the positive "确定" action leads to addShip, and it dismisses the dialog
                    // before the request starts.
                    DialogUtil.showNormalDialog(
                        activity, "添加船舶", "确定添加该船舶?",
                        "确定", QMUIDialogAction.ActionListener { dialog, index ->
                            DialogUtil.dismissDialog()
                            addShip(item)
                        }
                    )
                }
            }
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter

        rv.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )

        iv_search.setOnClickListener {
            search()
        }

        tv_agree.setOnClickListener {
            AddNewShipActivity.start(context)
        }

        tv_refuse.setOnClickListener {
            ll_no_data.visibility = View.GONE
        }
    }

    private fun addShip(item: ShipEntity) {
        // The request is bound to this activity's lifecycle, runs on the io scheduler and delivers
        // on the main thread, so the toast and finish() run on the UI thread.
        NetUtil.api.addShip(item.shipid)
            .compose(RxLifecycleUtil.bindToLifecycle(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                override fun onSuccess(response: BaseResponse<String>) {
                    // When the server sends no msg, the fixed success text is shown instead.
                    ToastUtil.show(response.msg ?: "添加成功")
                    finish()
                }
            })
    }

    private fun search() {
        // The no-data panel is hidden before each request, so an earlier empty state does not stay
        // visible while new results load.
        ll_no_data.visibility = View.GONE

        // The input is trimmed and prefixed, so typing " 123 " sends "CN123".
        NetUtil.api.addShipList("CN" + et_search.text.toString().trim())
            .compose(RxLifecycleUtil.bindToLifecycle(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<BaseResponse<ArrayList<ShipEntity>>>(activity) {
                override fun onSuccess(response: BaseResponse<ArrayList<ShipEntity>>) {
                    // The list is replaced even when the data is empty, which clears earlier
                    // results before the panel is shown for null or empty data.
                    adapter.refreshRes(response.data)

                    if (response.data.isNullOrEmpty()) {
                        ll_no_data.visibility = View.VISIBLE
                    }
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addNewShipEvent(event: RefreshEvent) {
        // Other RefreshEvent codes are ignored. ADD_NEW_SHIP closes this screen as well.
        if (event.code == RefreshEvent.RefreshCode.ADD_NEW_SHIP) {
            finish()
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AddShipActivity::class.java))
        }
    }
}
