/*
 * Collects a handwritten signature under a declaration text, saves it as an image file, uploads it
 * and returns the uploaded path to the caller. The "data" launch extra picks which of two
 * declarations is shown. Storage permissions are requested on start and again on confirm, and only
 * a granted request on confirm starts the pipeline. The pipeline snapshots the drawing view to a
 * bitmap and converts it to a stream. On an IO thread it writes a new image file and uploads it.
 * Back on the main thread it returns the first uploaded path with RESULT_OK and finishes.
 */
package com.quaroren.seaman.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.Button
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.entity.UploadEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.util.FileUtil
import com.jalravex.fast.frame.fastlib.util.FormatUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.UploadUtil
import com.jalravex.fast.frame.fastlib.util.ViewUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_sign.*

class SignActivity : BaseActivity() {

    companion object {
        /**
         * SOLID and FLUID are the values carried in the "data" extra, and they select which
         * declaration text init shows.
         */
        val SOLID = 3001 // 固体
        val FLUID = 3002 // 液体
        /**
         * Launches without the "data" extra, so init falls back to the solid declaration.
         */
        fun startForResult(activity: Activity) {
            val intent = Intent(activity, SignActivity::class.java)
            activity.startActivityForResult(intent, ConstantCode.SIGN)
        }

        fun startForResult(fragment: Fragment, type: Int) {
            val intent = Intent(fragment.context, SignActivity::class.java)
            intent.putExtra("data", type)
            fragment.startActivityForResult(intent, ConstantCode.SIGN)
        }
    }

    val solidMsg = "兹声明根据船舶装载污染危害性货物安全和防污染规定，本轮具备装载上述货物的适装条件，货物配装符合要求，货物资料齐全。申报内容正确无误。"
    val fluidMsg = "兹声明本轮装载货物安全与防污染证书及文书齐备，船舶构造、设备与布置具备装载上述货物的适装条件并情况正常，货物资料齐全，申报内容正确无误。"

    var type: Int = SOLID
    override fun init(saveInstanceState: Bundle?) {
        title = "签名"
        // A missing extra defaults to SOLID, and any value other than SOLID, not only FLUID, shows
        // the fluid text.
        type = intent.getIntExtra("data", SOLID)
        if (type == SOLID) {
            tv_msg.text = solidMsg
        } else {
            tv_msg.text = fluidMsg
        }

        // The answer to this early request is ignored; the confirm button asks again and acts only
        // on that answer.
        RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe()
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            // Only clears the drawn strokes, so the user can sign again without leaving the
            // screen.
            dlv_sign.clear()
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            RxPermissions(activity)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe {
                        if (it) {
                            //1.把签名显示的bitmap转成输入流
                            Observable
                                    .just(ViewUtil.getViewBitmap(dlv_sign))
                                    .compose(RxLifecycleUtil.bindToLifecycle(this@SignActivity))
                                    .map { FormatUtil.Bitmap2InputStream(it) }
                                    .subscribeOn(Schedulers.io())
                                    //2.把输入流写成图片文件
                                    .map {
                                        val pathName = FileUtil.pathImage()
                                        FileUtil.writeFile(it, pathName)
                                        pathName
                                    }
                                    //3.上传文件
                                    .flatMap { UploadUtil.uploadFiles(listOf(it), activity) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : DefaultObserver<BaseResponse<ArrayList<UploadEntity>>>(activity) {
                                        override fun onSuccess(response: BaseResponse<ArrayList<UploadEntity>>) {
                                            val intent = Intent()
                                            // Only the first upload entry is used because a single
                                            // file was sent, and a missing list or path goes
                                            // through noNull before it is returned.
                                            intent.putExtra("data", noNull(response.data?.get(0)?.path))
                                            setResult(Activity.RESULT_OK, intent)
                                            finish()

                                        }
                                    })
                        } else {
                            ToastUtil.show("上传签名需要该权限,请点击同意")
                        }
                    }
        }

    }



    override fun layoutRes(): Int {
        return R.layout.activity_sign
    }


}
