/*
 * Shares a ship with friends the user picks. It fetches the friend list on an IO thread, shows it
 * on the main thread as a multi-choice dialog, and posts the picked friends' scuid values with the
 * ship id as a JSON array. The loading dialog covers only the friend fetch. The share request
 * reports its result through a DefaultObserver bound to the activity.
 */
package com.quaroren.seaman.util

import android.app.Activity
import android.app.Dialog
import com.google.gson.Gson
import com.quaroren.seaman.entity.json.ShareToFriendBean
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.contract.interfacies.IDialogInterface
import com.jalravex.fast.frame.fastlib.entity.FriendsEntity
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.jalravex.fast.frame.fastlib.util.dialog.TipDialogUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object ShareUtil {
    fun shareToFriend(activity: Activity, shipId: String) {
        NetUtil.api.friends().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<FriendsEntity> {
                    override fun onComplete() {
                        TipDialogUtil.dismissDialog()
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The loading dialog opens on subscribe and closes in onComplete or onError.
                        TipDialogUtil.showLoadingDialog(activity, "请稍候...")
                    }

                    override fun onNext(t: FriendsEntity) {
                        if (t.isSuccess) {
                            // apply returns the list itself, so the ?: run branch below fires only
                            // when data is null; an empty list still opens an empty dialog.
                            t.data?.apply {
                                val listNames = arrayListOf<String>()
                                forEach {
                                    // Each entry reads as name (phone), and its position matches
                                    // the friend's index in data, which the click handler relies
                                    // on.
                                    listNames.add("${it.crewname} (${it.phonenum})")
                                }
                                DialogUtil.showCheckMultiDialog(activity, listNames.toTypedArray(), "确认", "分享给好友", object : IDialogInterface.OnMultiDialogListener {
                                    override fun onClick(dialog: Dialog, checks: IntArray) {
                                        DialogUtil.dismissDialog()
                                        // When nothing is checked, the dialog closes and no
                                        // request is sent.
                                        if (checks.isEmpty()) {
                                            return
                                        }
                                        val shareList = arrayListOf<ShareToFriendBean>()
                                        checks.forEach { index ->
                                            val scuid = this@apply[index].scuid
                                            shareList.add(ShareToFriendBean(scuid, shipId))
                                        }
                                        // Two checks give a JSON array of two ShareToFriendBean
                                        // objects, both carrying the same shipId.
                                        val json = Gson().toJson(shareList)
                                        NetUtil.api.shareShip(json, shipId)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                                                    override fun onSuccess(response: BaseResponse<String>) {
                                                        // Shows the server message, or the default text when
                                                        // msg is null.
                                                        ToastUtil.show(response.msg ?: "分享成功")
                                                    }
                                                })
                                    }
                                })
                            } ?: kotlin.run {
                                ToastUtil.show("获取数据失败")
                            }
                        } else {
                            ToastUtil.show(t.msg ?: "好友获取失败")
                        }
                    }

                    // onComplete is not called after an error, so the loading dialog must be
                    // closed here as well.
                    override fun onError(e: Throwable) {
                        ToastUtil.show("好友获取失败")
                        TipDialogUtil.dismissDialog()
                    }
                })
    }

}
