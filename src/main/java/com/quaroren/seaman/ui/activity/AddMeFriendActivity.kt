/*
 * Loads a list of friend entries from addMeFriendList and lets each one be agreed to or refused.
 * getData fills the base class adapter, initItem binds each row and wires its two buttons to
 * agreeAddFriend, and a successful answer calls getData again so the list is reloaded from the
 * server.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.activity.base.BaseListActivity
import com.jalravex.daolib.entity.FriendEntity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddMeFriendActivity : BaseListActivity<FriendEntity>() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AddMeFriendActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Binds one row; a null item leaves the name and phone texts null, and both click listeners
     * capture this row's item.
     */
    override fun initItem(view: View, item: FriendEntity?, position: Int) {
        view.findViewById<TextView>(R.id.tv_name).text = item?.crewname
        view.findViewById<TextView>(R.id.tv_phone).text = item?.phonenum

        view.findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            agreeAddFriend(item, true)
        }
        view.findViewById<TextView>(R.id.tv_refuse).setOnClickListener {
            agreeAddFriend(item, false)
        }
    }

    /**
     * Agree is sent as 1 and refuse as 0 with the item's scufid; the !! throws before any request
     * when the item or its scufid is null. On success the server message is toasted, or the
     * fallback text when msg is null, and getData reloads the whole list.
     */
    private fun agreeAddFriend(item: FriendEntity?, agree: Boolean) {
        NetUtil.api.agreeOrRefuse(item?.scufid!!,if(agree)1 else 0)
            .compose(RxLifecycleUtil.bindToLifecycle(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                override fun onSuccess(response: BaseResponse<String>) {
                    ToastUtil.show(response.msg ?: "操作成功")
                    getData()
                }
            })
    }

    override fun init(saveInstanceState: Bundle?) {
        super.init(saveInstanceState)
        setTitle("新的朋友")
    }

    /**
     * The request runs on the io scheduler and results arrive on the main thread, so the adapter
     * and refresh view are touched on the UI thread.
     */
    override fun getData() {
        NetUtil.api.addMeFriendList()
            .compose(RxLifecycleUtil.bindToLifecycle(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<BaseResponse<ArrayList<FriendEntity>>>(activity) {
                override fun onSuccess(response: BaseResponse<ArrayList<FriendEntity>>) {
                    stopRefresh()
                    // Replaces the adapter contents with the returned list rather than appending
                    // to them.
                    mAdapter.refreshRes(response.data)
                }

                override fun onFail(response: BaseResponse<ArrayList<FriendEntity>>) {
                    super.onFail(response)
                    // stopRefresh runs on failure as well as on success, so the refresh indicator
                    // is ended either way.
                    stopRefresh()
                }
            })
    }

    override fun getItemLayoutId() = R.layout.item_friend_add_me
}
