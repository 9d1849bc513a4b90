/*
 * Collects an ID card number, a real name, a follow-ship choice and front and back ID photos, then
 * submits them all in one request. Each photo takes a pick-then-upload path: onActivityResult
 * previews the local file, clears the matching URL field and calls uploadImg, whose callback
 * stores the server path in urlIdFront or urlIdVerso. The submit button runs verifyData first and
 * calls confirmOther only when both URL fields are filled, so a photo whose upload is pending or
 * has failed blocks submission. The request is bound to the activity lifecycle, and the screen
 * closes on success.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.UploadEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.PhotoUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.UploadUtil
import com.jalravex.fast.frame.fastlib.util.load.ImageLoader
import com.orhanobut.logger.Logger
import com.zhihu.matisse.Matisse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_other_confirm.*

/**
 * Describe:其他信息
 */
class OtherConfirmActivity : BaseActivity() {
    override fun layoutRes(): Int = R.layout.activity_other_confirm
    /** 身份证正面照片地址  */
    var urlIdFront: String? = null
    /** 身份证反面照片地址  */
    var urlIdVerso: String? = null
    /** 选择身份证正面照片的请求码 */
    val CODE_ID_FRONT = 2001
    /** 选择身份证反面照片的请求码 */
    val CODE_ID_VERSO = 2002

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, OtherConfirmActivity::class.java)
            context.startActivity(starter)
        }
    }


    override fun init(saveInstanceState: Bundle?) {
        setTitle("其他用户认证")
        initListener()
    }

    private fun initListener() {
        iv_id_front.setOnClickListener {
            // CODE_ID_FRONT returns in onActivityResult and routes the picked image to the front
            // preview and to urlIdFront.
            PhotoUtil.pickPhoto(activity, CODE_ID_FRONT, 1, true)
        }
        iv_id_verso.setOnClickListener {
            PhotoUtil.pickPhoto(activity, CODE_ID_VERSO, 1, true)
        }
        btn.setOnClickListener {
            // verifyData returns true when something is wrong, so true means stop here; its toast
            // has already told the user why.
            if (verifyData()) {
                return@setOnClickListener
            }
            // The non-null assertions rely on verifyData having just rejected null or empty URLs;
            // intValue sends the follow-ship choice as a number.
            NetUtil.api.confirmOther(il_id_card.value, il_name.value, cbl_follow_ship.intValue, urlIdFront!!, urlIdVerso!!)
                    .compose(RxLifecycleUtil.bindToLifecycle(this@OtherConfirmActivity))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                        override fun onSuccess(response: BaseResponse<String>) {
                            // Shows the server message when there is one, otherwise a default
                            // text, then closes the screen.
                            ToastUtil.show(response.msg ?: "信息上传成功")
                            finish()
                        }
                    })
        }
    }

    // Checks run in on-screen order and stop at the first failure, so only one toast shows; for
    // example, a 14-character ID number fails the first check even when both photos are missing.
    // It returns false only when all four checks pass.
    private fun verifyData(): Boolean {
        /* 判断是否输入身份证 */
        if (il_id_card.value.length < 15) {
            ToastUtil.show("请输入正确身份证号码")
            return true
        }
        /* 判断是否输入真实姓名 */
        if (il_name.isEmpty()) {
            ToastUtil.show(il_name.hint)
            return true
        }

        /* 判断身份证正面照片是否已经上传 */
        if (urlIdFront.isNullOrEmpty()) {
            ToastUtil.show("请上传身份证正面照片")
            return true
        }
        /* 判断身份证反面照片是否已经上传 */
        if (urlIdVerso.isNullOrEmpty()) {
            ToastUtil.show("请上传身份证反面照片")
            return true
        }
        return false
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick gives a result code other than OK and changes nothing, so any earlier
        // preview and URL stay.
        if (resultCode == Activity.RESULT_OK) {
            val listResult = Matisse.obtainPathResult(data)
            // An empty result list is ignored, and only the first path is used.
            if (listResult.isEmpty()) return
            val filePath = listResult[0]
            if (requestCode == CODE_ID_FRONT) {
                ImageLoader.with(context).load(filePath).into(iv_id_front)
                // Clearing the old URL before uploading keeps the form from being submitted with a
                // stale photo while the new upload is pending or after it fails.
                urlIdFront = null
                uploadImg(filePath, requestCode)
            } else if (requestCode == CODE_ID_VERSO) {
                ImageLoader.with(context).load(filePath).into(iv_id_verso)
                urlIdVerso = null
                uploadImg(filePath, requestCode)
            } else {
                Logger.e(getString(R.string.unknown_response))
            }
        }
    }

    // requestCode carries the request code (CODE_ID_FRONT or CODE_ID_VERSO) and decides which URL
    // field receives the uploaded path.
    private fun uploadImg(path: String?, requestCode: Int) {
        UploadUtil.uploadFiles(listOf(path!!), activity)
                .subscribe(object : DefaultObserver<BaseResponse<ArrayList<UploadEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<ArrayList<UploadEntity>>) {
                        // Takes the path of the first returned entry and passes it through noNull,
                        // because data or its first entry may be null.
                        val url = noNull(response.data?.get(0)?.path)
                        // The requestCode captured for this call, not any later state, picks the
                        // field, so two uploads running at the same time each land in their own
                        // field.
                        when (requestCode) {
                            CODE_ID_FRONT -> {
                                this@OtherConfirmActivity.urlIdFront = url
                            }
                            CODE_ID_VERSO -> {
                                this@OtherConfirmActivity.urlIdVerso = url
                            }
                            else -> Logger.e(getString(R.string.unknown_response))
                        }
                    }
                })
    }

}
