/*
 * Lists physical-examination records page by page. The user can evaluate a checked record or
 * withdraw a record after typing a reason. getData asks tjList for the current page, 20 per page,
 * filtered by searchData, and binds the call to the fragment lifecycle. It hands the page to
 * onDataGain or reports failure through loadFailed. initItem binds each row and wires its two
 * buttons, and a successful withdrawal calls getData again so the list reflects the change.
 */
package com.quaroren.seaman.ui.fragment

import android.view.View
import android.widget.TextView
import com.quaroren.seaman.R
import com.quaroren.seaman.ui.activity.EvaluateTJTRActivity
import com.quaroren.seaman.ui.fragment.base.BaseListFragment
import com.jalravex.fast.frame.fastlib.base.BaseListResponse
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.contract.interfacies.IDialogInterface
import com.jalravex.fast.frame.fastlib.entity.TJListEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.app.Dialog

/**
 * <pre>
 *     desc   : 体检列表 Fragment
 * </pre>
 */

class TJListFragment : BaseListFragment<TJListEntity>() {
    var searchData: String = ""

    /**
     * getInstance passes nothing in, so searchData keeps its default until a caller assigns it.
     */
    companion object {
        fun getInstance() = TJListFragment()
    }

    override fun getData() {
        // The arguments here are page, page size, then search text, while solidList takes the
        // search text first.
        NetUtil.api.tjList(page,20,searchData)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<BaseListResponse<TJListEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<BaseListResponse<TJListEntity>>) {
                        onDataGain(response.data)
                    }

                    override fun onFail(response: BaseResponse<BaseListResponse<TJListEntity>>) {
                        super.onFail(response)
                        loadFailed()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        loadFailed()
                    }
                })
    }

    override fun getItemLayoutId(): Int = R.layout.item_tj_list

    override fun initItem(view: View, item: TJListEntity?, position: Int) {
        view.findViewById<TextView>(R.id.tv_ship_name).text = item!!.shipname
        view.findViewById<TextView>(R.id.tv_time).text = item.applytime.noNull()
        view.findViewById<TextView>(R.id.tv_state).text = item.showState.noNull()

        // The evaluate button shows only when the state text is exactly 已检验, so any other wording
        // keeps it hidden. Both branches set visibility, so the result depends only on this item.
        if (item.showState == "已检验") {
            view.findViewById<QMUIRoundButton>(R.id.btn_evaluate).visibility = View.VISIBLE
        } else {
            view.findViewById<QMUIRoundButton>(R.id.btn_evaluate).visibility = View.GONE
        }

        if (item.isShowState) {
            view.findViewById<QMUIRoundButton>(R.id.btn_backout).visibility = View.VISIBLE
        } else {
            view.findViewById<QMUIRoundButton>(R.id.btn_backout).visibility = View.GONE
        }

        // Both listeners are attached even when their buttons are hidden. Each closure captures
        // this row's item, so the id sent matches the row that was tapped.
        view.findViewById<QMUIRoundButton>(R.id.btn_evaluate).setOnClickListener {
            EvaluateTJTRActivity.start(context!!, item.id)
        }

        view.findViewById<QMUIRoundButton>(R.id.btn_backout).setOnClickListener {
            // dismissDialog runs before the request starts, so the dialog is already closed while
            // backoutTJTR is in flight.
            DialogUtil.showInputDialog(activity, "撤销原因", "请输入撤销原因", "确定", object : IDialogInterface.OnInputDialogListener {
                override fun onClick(dialog: Dialog, input: String) {
                    DialogUtil.dismissDialog()
                    // this@TJListFragment is needed because a plain this here would be the dialog
                    // listener, not the lifecycle owner. On success, getData reloads the current
                    // page. Failures are left to DefaultObserver's own handling.
                    NetUtil.api.backoutTJTR(item.id, input)
                            .compose(RxLifecycleUtil.bindToLifecycle(this@TJListFragment))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                                override fun onSuccess(response: BaseResponse<String>) {
                                    getData()
                                }
                            })
                }

            })
        }
    }

}
