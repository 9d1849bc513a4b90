/*
 * Shows the user's ships as a list on top of BaseListFragment, loading them from the server in
 * getData and binding each row in initItem. Each row's header toggles an operation panel. The
 * panel's buttons share the ship, delete it after a confirmation dialog, or post a LocationEvent
 * and close the activity, and a separate checkbox area sets the ship as the default. Deleting and
 * setting the default both call getData again, so the rows are rebuilt from the server's list. All
 * three network calls run on the io scheduler and deliver their results on the main thread.
 */
package com.quaroren.seaman.ui.fragment

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quaroren.seaman.R
import com.quaroren.seaman.entity.event.LocationEvent
import com.quaroren.seaman.ui.fragment.base.BaseListFragment
import com.quaroren.seaman.util.ShareUtil
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.MyShipEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class MyShipFragment : BaseListFragment<MyShipEntity>() {

    /**
     * Requests the list with an empty argument, binds the request to the fragment's lifecycle and
     * replaces the adapter contents with the response data. stopRefresh runs on success, failure
     * and error, so the refresh indicator ends whichever way the call finishes.
     */
    override fun getData() {
        NetUtil.api.shipList("")
            .compose<BaseResponse<ArrayList<MyShipEntity>>>(RxLifecycleUtil.bindToLifecycle(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<BaseResponse<ArrayList<MyShipEntity>>?>(activity!!) {
                override fun onSuccess(response: BaseResponse<ArrayList<MyShipEntity>>) {
                    adapter.refreshRes(response.data)
                    stopRefresh()
                }

                override fun onFail(response: BaseResponse<ArrayList<MyShipEntity>>) {
                    super.onFail(response)
                    stopRefresh()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    stopRefresh()
                }
            })
    }

    /**
     * The item must be non-null, because it is unwrapped with !! before any field is read.
     */
    override fun initItem(view: View, item: MyShipEntity?, position: Int) {
        // Tapping the header flips the operation row: a visible row is hidden and gets the
        // ic_ship_xl icon, and a hidden row is shown and gets the ic_ship_sl icon.
        view.findViewById<LinearLayout>(R.id.ll_ship).setOnClickListener {
            if (view.findViewById<LinearLayout>(R.id.ll_operation).visibility == View.VISIBLE) {
                view.findViewById<LinearLayout>(R.id.ll_operation).visibility = View.GONE
                view.findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.ic_ship_xl)
            } else {
                view.findViewById<LinearLayout>(R.id.ll_operation).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.ic_ship_sl)
            }
        }

        view.findViewById<TextView>(R.id.tv_ship_name).text = item!!.getShipName()
        view.findViewById<CheckBox>(R.id.cb_location).isChecked = item.isIsSelect
        // The selected ship opens with its operation row already shown, the others closed.
        if (item.isIsSelect) {
            view.findViewById<LinearLayout>(R.id.ll_operation).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.ll_operation).visibility = View.GONE
            view.findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.ic_ship_xl)
        }

        // Sharing passes the ship id, while deleting and setting the default pass the scs id.
        view.findViewById<LinearLayout>(R.id.ll_share).setOnClickListener { ShareUtil.shareToFriend(activity!!, item.getShipId()) }

        view.findViewById<LinearLayout>(R.id.ll_delete).setOnClickListener {
            DialogUtil.showNormalDialog(activity, "删除船舶", "确定删除选中船舶?", "删除", QMUIDialogAction.ActionListener { dialog, index ->
                DialogUtil.dismissDialog()
                NetUtil.api.deleteShip(item.getScsId())
                    .compose<BaseResponse<String>>(RxLifecycleUtil.bindToLifecycle<BaseResponse<String>>(this@MyShipFragment))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<BaseResponse<String>?>(activity) {
                        override fun onSuccess(response: BaseResponse<String>) {
                            // Shows the server's message, or the fixed fallback text when msg is
                            // null.
                            ToastUtil.show(response.msg ?: "删除成功")
                            // Reloads the list so the deleted ship disappears.
                            getData()
                        }
                    })
            })
        }

        view.findViewById<LinearLayout>(R.id.ll_location).setOnClickListener {
            // Posts the ship id on the default EventBus and then finishes the hosting activity,
            // unless the fragment is no longer attached to one.
            EventBus.getDefault().post(LocationEvent(item.getShipId()))
            if (activity != null)
                activity!!.finish()
        }

        view.findViewById<FrameLayout>(R.id.fl_location).setOnClickListener {
            // Only a ship that is not yet checked sends the request, so tapping the current
            // default does nothing. The checkbox is never toggled here; it changes only when
            // getData rebinds the rows.
            if (!view.findViewById<CheckBox>(R.id.cb_location).isChecked) {
                NetUtil.api.setDefaultShip(item.getScsId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : DefaultObserver<BaseResponse<String>?>(activity) {
                        override fun onSuccess(response: BaseResponse<String>) {
                            ToastUtil.show(response.msg ?: "设置成功")
                            // Reloads the list so the checkboxes reflect the new default from the
                            // server; once the fragment is detached there is no list to reload.
                            if (activity != null)
                                getData()
                        }
                    })
            }
        }
    }

    /**
     * Supplies the layout that the base list inflates for each ship row.
     */
    override fun getItemLayoutId(): Int {
        return R.layout.item_my_ship
    }
}
