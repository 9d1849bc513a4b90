/*
 * Fetches the latest version record from the server on an IO thread, then on the main thread shows
 * the installed version, the latest version and the release notes in tv, and sets btn up to match.
 * Whether btn opens the update dialog or stays disabled depends only on what UpdateUtil.needUpdate
 * returns for the fetched version. The request is sent once, from init.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.VersionEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.dialog.UpdateUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_update_info.*

class UpdateInfoActivity : BaseActivity() {

    override fun layoutRes(): Int = R.layout.activity_update_info

    override fun init(saveInstanceState: Bundle?) {
        setTitle("版本更新信息")
        NetUtil.api.verifyUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<VersionEntity>>(activity) {
                    override fun onSuccess(response: BaseResponse<VersionEntity>) {
                        // A response without data returns early, so tv and btn keep whatever the
                        // layout gave them.
                        var data = response.data?:return
                        tv.text = "当前版本:${UpdateUtil.getAppVersionName()}\n最新版本:${data.appVersion}\n更新内容:\n${data.appExplain}"

                        val needUpdate = UpdateUtil.needUpdate(data.appVersion)
                        if (needUpdate){
                            btn.isEnabled = true
                            btn.text = "更新"
                            // The listener captures this response's data, so the dialog shows the
                            // version fetched here.
                            btn.setOnClickListener {
                                UpdateUtil.showUpdateDialog(activity,data)
                            }
                        }else{
                            btn.isEnabled = false
                            btn.text = "已是最新版本"
                        }
                    }
                })
    }


    companion object {
        fun start(context: Context){
            // The intent carries no extras, because the screen fetches everything it shows by
            // itself.
            val intent = Intent(context,UpdateInfoActivity::class.java)
            context.startActivity(intent)
        }
    }
}
