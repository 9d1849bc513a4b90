/*
 * Lets the user search for people by phone number and send a friend request to one person from the
 * results. Typing in et_search and then tapping the search icon or the keyboard's search action
 * runs getData. getData queries addFriendList and passes the returned FriendEntity list to the
 * adapter. Each row's add icon calls addFriend with that row's entity, and a successful request
 * closes the screen. Both requests run on the io scheduler, deliver on the main thread and are
 * composed with the activity's lifecycle binding.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import com.quaroren.seaman.R
import com.jalravex.daolib.entity.FriendEntity
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_add_friend.*

class AddFriendActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AddFriendActivity::class.java))
        }
    }

    // Created in init with an empty list, and afterwards filled only by getData's success
    // callback.
    var adapter: BaseAdapter<FriendEntity>? = null

    override fun init(saveInstanceState: Bundle?) {
        setTitle("添加好友")

        rv.layoutManager = LinearLayoutManager(context)
        // Each row shows crewname and phonenum, and the add icon's listener captures that row's
        // entity, so a tap always requests the person shown on that row.
        adapter = BaseAdapter<FriendEntity>(context, R.layout.item_add_friend, ArrayList()) { itemView, entity, position ->
            itemView.findViewById<TextView>(R.id.tv_name).text = entity?.crewname
            itemView.findViewById<TextView>(R.id.tv_phone).text = entity?.phonenum
            itemView.findViewById<ImageView>(R.id.iv_add).setOnClickListener {
                addFriend(entity)
            }
        }
        rv.adapter = adapter
        iv_search.setOnClickListener { getData() }
        // Returning true consumes only the keyboard's search action; any other action returns
        // false and keeps its default handling.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                getData()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

    }

    internal fun addFriend(item: FriendEntity?){
        // The !! throws before any request is built if the entity or its scuid is null, so every
        // row must carry a scuid.
        NetUtil.api.addFriend(item?.scuid!!)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                    override fun onSuccess(response: BaseResponse<String>) {
                        // Shows the server message, or a fixed fallback text when msg is null,
                        // then finishes the activity, so one visit adds at most one friend.
                        ToastUtil.show(response.msg ?: "添加成功")
                        finish()
                    }

                })
    }

    private fun getData() {
        // An empty box stops here with a toast and sends no request; the text that is sent is
        // trimmed first.
        if (et_search.length() < 1) {
            ToastUtil.show("请输入手机号")
            return
        }
        NetUtil.api.addFriendList(et_search.text.toString().trim())
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<ArrayList<FriendEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<ArrayList<FriendEntity>>) {
                        adapter?.refreshRes(response.data)
                    }
                })
    }

    override fun layoutRes() = R.layout.activity_add_friend
}
