/*
 * A screen listing the user's friends together with pending friend requests, with buttons to
 * accept or refuse each request. getData fetches one response, appends its waitList entries to the
 * friend list, and hands the combined list to the adapter. It runs once in init and again on every
 * pull-to-refresh. The adapter's row binder uses each item's isFriend flag to decide whether the
 * accept and refuse buttons show. agreeAddFriend sends the choice and then calls getData again, so
 * the list is always rebuilt from a fresh response rather than edited in place.
 */
package com.quaroren.seaman.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.FriendsEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.dialog.TipDialogUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_friends.*
import kotlinx.android.synthetic.main.item_friend_add_me.view.*
import java.util.ArrayList
import kotlin.properties.Delegates

class FriendsActivity : BaseActivity() {

    /**
     * Delegates.notNull makes any read before initAdapter assigns it throw IllegalStateException,
     * so the adapter must exist before the first response arrives.
     */
    var adapter: BaseAdapter<FriendsEntity.DataBean> by Delegates.notNull()

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FriendsActivity::class.java))
        }
    }

    override fun init(saveInstanceState: Bundle?) {
        setTitle("好友列表")
        tb.addRightTextButton("添加", R.id.id_topbar_right_text)
            .setOnClickListener {
                AddFriendActivity.start(context)
            }

        mrl.setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout?) {
                getData()
            }
        })

        // initAdapter must come before getData because onNext reads adapter.
        initAdapter()
        getData()
    }

    @SuppressLint("CheckResult")
    private fun getData() {
        // The lifecycle binding ties the request to this activity. The call runs on the io
        // scheduler, and the callbacks touch views on the main thread.
        NetUtil.api.friends()
            .compose(RxLifecycleUtil.bindToLifecycle(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<FriendsEntity> {
                override fun onSubscribe(d: Disposable) {
                    TipDialogUtil.showLoadingDialog(activity, "请稍候...")
                }

                override fun onNext(t: FriendsEntity) {
                    // A response flagged unsuccessful shows the server message, or a fixed text if
                    // it is null, and leaves the current list untouched.
                    if (!t.isSuccess) {
                        ToastUtil.show(t.msg ?: "好友获取失败")
                        return
                    }
                    // Pending requests are appended after the friends in the same list and marked
                    // isFriend = false. With 3 friends and 2 requests, the adapter gets 5 rows,
                    // and only the last two show the accept and refuse buttons. If data is null,
                    // the block is skipped and the wait list is not shown.
                    t.data?.apply {
                        for (item in t.waitList) {
                            item.isFriend = false
                            add(item)
                        }
                    }
                    adapter.refreshRes(t.data)
                }

                // Ends both the loading dialog opened in onSubscribe and the pull-to-refresh
                // spinner that started this load. onError ends them too.
                override fun onComplete() {
                    TipDialogUtil.dismissDialog()
                    mrl?.finishRefresh()
                }

                override fun onError(e: Throwable) {
                    // The message is the same whatever the error was; calling onComplete then
                    // reuses its cleanup.
                    ToastUtil.show("好友获取失败")
                    onComplete()
                }
            })
    }

    private fun initAdapter() {
        rv.layoutManager = LinearLayoutManager(context)
        adapter = BaseAdapter(
            context,
            R.layout.item_friend_add_me,
            ArrayList()
        ) { view: View, item: FriendsEntity.DataBean?, position: Int ->
            view.tv_name.text = item?.crewname
            view.tv_phone.text = item?.phonenum
            view.iv_indicator.setImageResource(R.mipmap.ic_my_ship_delete)
            // The delete indicator is always hidden in this list, so its empty click listener
            // never fires.
            view.iv_indicator.visibility = View.GONE
            view.iv_indicator.setOnClickListener {

            }

            // Visibility is only set for a non-null item; otherwise the row keeps whatever state
            // its recycled view had.
            if (item != null) {
                if (item.isFriend) {
                    view.ll_add.visibility = View.GONE
                } else {
                    view.ll_add.visibility = View.VISIBLE
                }
            }

            view.tv_agree.setOnClickListener {
                // Both buttons pass the row's item; agreeAddFriend turns the boolean into 1 for
                // agree and 0 for refuse.
                agreeAddFriend(item, true)
            }

            view.tv_refuse.setOnClickListener {
                agreeAddFriend(item, false)
            }
        }

        rv.adapter = adapter
    }

    @SuppressLint("CheckResult")
    fun agreeAddFriend(item: FriendsEntity.DataBean?, agree: Boolean) {
        // The !! throws NullPointerException when the item or its scufid is null, before any
        // request is made.
        NetUtil.api.agreeOrRefuse(item?.scufid!!, if (agree) 1 else 0)
            .compose(RxLifecycleUtil.bindToLifecycle(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                override fun onSuccess(response: BaseResponse<String>) {
                    ToastUtil.show(response.msg ?: "操作成功")
                    // A full reload, instead of changing the one row, makes the list match
                    // whatever the server now reports.
                    getData()
                }
            })
    }


    override fun layoutRes(): Int {
        return R.layout.activity_friends
    }
}
