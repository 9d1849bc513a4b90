/*
 * Runs the administrator verification screen: the user types an ID number and a name, picks an
 * identity from a list fetched from the server, and picks three photos. Each photo goes to the
 * picker under its own request code and comes back in onActivityResult. uploadImg then uploads it
 * and stores the returned URL in mModel according to that code. The submit button checks the
 * fields and asks mModel.verifyData for an error. Only when that error is empty does it send
 * everything to confirmMgr, and it closes the screen on success.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.quaroren.seaman.R
import com.quaroren.seaman.entity.MgrConfirmEntity
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.DictEntity
import com.jalravex.fast.frame.fastlib.entity.UploadEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.PhotoUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.UploadUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.jalravex.fast.frame.fastlib.util.load.ImageLoader
import com.zhihu.matisse.Matisse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_mgr_confirm.*

import kotlin.properties.Delegates

/*** 功    能 管理员认证
 */
class MgrConfirmActivity : BaseActivity() {

    /**
     * Holds the three uploaded photo URLs. The notNull delegate throws if mModel is read before
     * init assigns it, so init must run before any click or upload callback touches it.
     */
    var mModel by Delegates.notNull<MgrConfirmEntity>()

    /**
     * Request code for the ID front photo. pickPhoto receives it, onActivityResult passes it on,
     * and uploadImg uses it to pick iv_id_front and urlIdFront.
     */
    val CODE_ID_FRONT = 2001

    /**
     * Request code for the ID back photo, routed to iv_id_verso and urlIdVerso.
     */
    val CODE_ID_VERSO = 2002

    /**
     * Request code for the ownership photo, routed to iv_ownership and urlOwnership.
     */
    val CODE_IDENTITY_IMG = 2003

    override fun layoutRes(): Int {
        return R.layout.activity_mgr_confirm
    }

    override fun init(saveInstanceState: Bundle?) {
        setTitle("管理员认证")
        // A fresh entity each time init runs, so no URL starts out set.
        mModel = MgrConfirmEntity()
        il_identity.setClickListener(View.OnClickListener {
            // The list is fetched again, with argument 1, on every click. The sheet appears only
            // after the response arrives, and a null data skips the sheet entirely.
            NetUtil.api.identityList(1)
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtil.bindToLifecycle(this@MgrConfirmActivity))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<BaseResponse<ArrayList<DictEntity>>>(activity) {
                        override fun onSuccess(response: BaseResponse<ArrayList<DictEntity>>) {
                            // Names are added in dictList order, so the clicked sheet position
                            // indexes the same item back in dictList.
                            val list = ArrayList<String>()
                            val dictList = response.data
                            dictList?.let {
                                for (entity in it) {
                                    list.add(entity.name)
                                }
                                DialogUtil.showBottomSheet(activity, list, "",
                                        object : DialogUtil.OnSheetItemClickListener {
                                            override fun onClick(dialog: Dialog, position: Int, tag: String) {
                                                il_identity.setText(tag)
                                                // The visible name goes into the text and the sdId
                                                // goes into the data; data is what confirmMgr
                                                // sends.
                                                il_identity.setData(dictList[position].sdId)
                                                // Rewrites tv_img_msg from the chosen identity's
                                                // text so the prompt matches the selection.
                                                tv_img_msg.text = il_identity.value + "证书"
                                                dialog.dismiss()
                                            }
                                        })
                            }

                        }

                    })
        })

        iv_id_front.setOnClickListener {
            PhotoUtil.pickPhoto(activity, CODE_ID_FRONT, 1, true)
        }

        iv_id_verso.setOnClickListener {
            PhotoUtil.pickPhoto(activity, CODE_ID_VERSO, 1, true)
        }

        iv_ownership.setOnClickListener {
            PhotoUtil.pickPhoto(activity, CODE_IDENTITY_IMG, 1, true)
        }

        btn.setOnClickListener {
            // An ID number shorter than 15 characters is rejected: 14 characters stops here, while
            // 15 or 18 pass. The checks run in this order, and the first one that fails shows its
            // toast and ends the click.
            if (il_id_card.value.length < 15) {
                ToastUtil.show("请填写正确身份证号码")
                return@setOnClickListener
            }
            if (il_name.isEmpty()) {
                // The field's hint doubles as the toast message.
                ToastUtil.show(il_name.hint)
                return@setOnClickListener
            }
            if (il_identity.isEmpty()) {
                ToastUtil.show(il_identity.hint)
                return@setOnClickListener
            }
            // verifyData returns an empty string when mModel passes and otherwise the message to
            // show. The request is sent only in the empty case.
            val verifyStr = mModel.verifyData()
            if (verifyStr.isEmpty()) {
                // The identity is sent as its stored data (the sdId), the follow-ship choice as an
                // int, and the three URLs with non-null assertions.
                NetUtil.api.confirmMgr(il_id_card.value, il_name.value, il_identity.data,
                        cbl_follow_ship.intValue, mModel.urlIdFront!!, mModel.urlIdVerso!!, mModel.urlOwnership!!)
                        .compose(RxLifecycleUtil.bindToLifecycle(this@MgrConfirmActivity))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                            override fun onSuccess(response: BaseResponse<String>) {
                                ToastUtil.show(response.msg ?: "上传成功")
                                // The screen closes only from onSuccess.
                                finish()
                            }
                        })
            } else {
                ToastUtil.show(verifyStr)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns without uploading. On RESULT_OK only the first returned path
        // is uploaded, and an empty result uploads nothing.
        if (resultCode == Activity.RESULT_OK) {
            val paths = Matisse.obtainPathResult(data)
            if (paths.isEmpty()) {
                return
            }
            uploadImg(paths[0], requestCode)
        }
    }

    /**
     * Uploads one local file. On success it shows the local path in the view matching requestCode
     * and stores the path of the first response item in mModel. A code that matches no branch
     * still uploads but stores nothing.
     */
    private fun uploadImg(path: String?, requestCode: Int) {
        UploadUtil.uploadFiles(arrayListOf(path!!).toList(), activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<ArrayList<UploadEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<ArrayList<UploadEntity>>) {
                        val url = response.data?.get(0)?.path
                        when (requestCode) {

                            CODE_ID_FRONT -> {
                                ImageLoader.with(context)
                                        .load(path)
                                        .into(iv_id_front)
                                mModel.urlIdFront = url
                            }

                            CODE_ID_VERSO -> {
                                ImageLoader.with(context)
                                        .load(path)
                                        .into(iv_id_verso)
                                mModel.urlIdVerso = url
                            }

                            CODE_IDENTITY_IMG -> {
                                ImageLoader.with(context)
                                        .load(path)
                                        .into(iv_ownership)
                                mModel.urlOwnership = url
                            }

                        }
                    }


                })
    }

    companion object {

        /**
         * Opens the screen with no extras, since everything it needs is entered on it.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MgrConfirmActivity::class.java))
        }

    }
}
