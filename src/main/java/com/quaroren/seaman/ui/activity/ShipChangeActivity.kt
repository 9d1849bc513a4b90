/*
 * Lets the user ask for a change to a ship's name, its MMSI or another detail, backed by an
 * uploaded certificate image. The static start method puts the ship into the intent, and init
 * reads it back to fill the display fields and wire the listeners. The three type buttons set
 * mChangeType and the matching prompts. Tapping the image opens a photo picker, whose result is
 * uploaded in onActivityResult and stored as mImgUrl. Submit checks the text and requires mImgUrl
 * before it calls shipChange, and on success it closes this screen and ShipChangeShowActivity.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.widget.InputLayout
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.entity.MyShipEntity
import com.jalravex.fast.frame.fastlib.entity.UploadEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.AppUtil
import com.jalravex.fast.frame.fastlib.util.PhotoUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.UploadUtil
import com.jalravex.fast.frame.fastlib.util.load.ImageLoader
import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

/**
 * 1、先选择船舶信息变更类型
 *
 * 2、然后输入变更后的数据
 *
 * 3、上传船检证明第一页
 *
 * 4、上传成功后调接口提交变更数据
 */
class ShipChangeActivity : BaseActivity() {

    val CHANGE_TYPE_SHIP_NAME = 1//变更类型为 船舶名称
    val CHANGE_TYPE_MMSI = 2//变更类型为 mmsi码
    val CHANGE_TYPE_OTHER = 3//变更类型为 其他 无表单
    /**
     * Stays -1 until a type button is tapped; with -1 the submit checks still treat it as a type
     * that needs text.
     */
    var mChangeType: Int = -1

    var mShipEntity: MyShipEntity? = null
    /**
     * Set only by a successful upload in onActivityResult; submit refuses to proceed while it is
     * null or empty, and a later pick replaces it.
     */
    var mImgUrl: String? = null

    override fun init(saveInstanceState: Bundle?) {
        setTitle("船舶信息变更")
        // Reads the ship under the same "data" key that start writes.
        mShipEntity = intent.getSerializableExtra("data") as MyShipEntity
        if (mShipEntity != null) {
            findViewById<InputLayout>(R.id.iv_ship_name).setText(mShipEntity!!.shipName)
            findViewById<InputLayout>(R.id.iv_ship_code).setText(mShipEntity!!.cbsbh)
            // The phone value is shown through toString rather than passed as is.
            findViewById<InputLayout>(R.id.iv_phone).setText(mShipEntity!!.phone.toString())
            findViewById<InputLayout>(R.id.iv_mmsi).setText(mShipEntity!!.mmsi)
        }
        initListener()
    }

    /**
     * Each type button marks itself blue with white text, resets the other two to gray with black
     * text, and decides whether the input row is shown.
     */
    fun initListener() {
        findViewById<TextView>(R.id.tv_change_ship_name).setOnClickListener {
            mChangeType = CHANGE_TYPE_SHIP_NAME
            findViewById<TextView>(R.id.tv_change_ship_name).setBackgroundResource(R.drawable.bg_blue_radius_4)
            findViewById<TextView>(R.id.tv_change_ship_name).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tv_change_mmsi).setBackgroundResource(R.drawable.bg_gray_radius_4_bian)
            findViewById<TextView>(R.id.tv_change_mmsi).setTextColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.tv_change_other).setBackgroundResource(R.drawable.bg_gray_radius_4_bian)
            findViewById<TextView>(R.id.tv_change_other).setTextColor(resources.getColor(R.color.black))
            findViewById<LinearLayout>(R.id.ll_change).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_change_data).hint = "请输入新的船舶名称"
            // This tip text is reused by the submit check as the toast shown when no image has
            // been uploaded.
            findViewById<TextView>(R.id.tv_tip).text = "请上传船检证书第一页"
        }
        findViewById<TextView>(R.id.tv_change_mmsi).setOnClickListener {
            mChangeType = CHANGE_TYPE_MMSI
            findViewById<TextView>(R.id.tv_change_mmsi).setBackgroundResource(R.drawable.bg_blue_radius_4)
            findViewById<TextView>(R.id.tv_change_mmsi).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tv_change_ship_name).setBackgroundResource(R.drawable.bg_gray_radius_4_bian)
            findViewById<TextView>(R.id.tv_change_ship_name).setTextColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.tv_change_other).setBackgroundResource(R.drawable.bg_gray_radius_4_bian)
            findViewById<TextView>(R.id.tv_change_other).setTextColor(resources.getColor(R.color.black))
            findViewById<LinearLayout>(R.id.ll_change).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_change_data).hint = "请输入新的MMSI"
            findViewById<TextView>(R.id.tv_tip).text = "请上传MMSI相关证明文件"
        }
        findViewById<TextView>(R.id.tv_change_other).setOnClickListener {
            mChangeType = CHANGE_TYPE_OTHER
            findViewById<TextView>(R.id.tv_change_other).setBackgroundResource(R.drawable.bg_blue_radius_4)
            findViewById<TextView>(R.id.tv_change_other).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tv_change_ship_name).setBackgroundResource(R.drawable.bg_gray_radius_4_bian)
            findViewById<TextView>(R.id.tv_change_ship_name).setTextColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.tv_change_mmsi).setBackgroundResource(R.drawable.bg_gray_radius_4_bian)
            findViewById<TextView>(R.id.tv_change_mmsi).setTextColor(resources.getColor(R.color.black))
            // Leaves the hint and tip untouched, so the missing-image toast repeats whatever tip
            // an earlier selection set, or the layout default if none was made.
            findViewById<LinearLayout>(R.id.ll_change).visibility = View.GONE
        }

        // The request code here is the one onActivityResult matches to start the upload.
        findViewById<ImageView>(R.id.iv_certificate).setOnClickListener { PhotoUtil.pickPhoto(activity, ConstantCode.PICKER_PHOTO, 1, true) }

        findViewById<Button>(R.id.btn).setOnClickListener {
            // The field's current hint doubles as the error toast, so it names whatever the
            // selected change type asks for. The other type hides the field and needs no value.
            if (mChangeType != CHANGE_TYPE_OTHER && findViewById<EditText>(R.id.et_change_data).text.trim().isEmpty()) {
                ToastUtil.show(findViewById<EditText>(R.id.et_change_data).hint.toString())
                return@setOnClickListener
            }
            // An image is required for every type, including the one with no text field.
            if (mImgUrl == null || mImgUrl!!.isEmpty()) {
                ToastUtil.show(findViewById<TextView>(R.id.tv_tip).text.toString())
                return@setOnClickListener
            }
            if (mChangeType == CHANGE_TYPE_MMSI) {
                val mmsi = findViewById<EditText>(R.id.et_change_data).text.toString()
                // Pattern.matches must match the whole string, so this accepts exactly nine
                // digits. For example, "123456789" passes, but "12345678" and "1234567890" are
                // rejected.
                if (!Pattern.matches("^\\d{9}", mmsi)) {
                    ToastUtil.show("MMSI必须为九位整数")
                    return@setOnClickListener
                }
            }
            // The trimmed text is what gets submitted. The MMSI check above ran on the raw text.
            val changeData = findViewById<EditText>(R.id.et_change_data).text.toString().trim()
            // Both non-null assertions rely on earlier steps: mImgUrl was checked just above, and
            // mShipEntity comes from the intent. For the other type, changeData is whatever the
            // hidden field still holds, which may be empty.
            NetUtil.api.shipChange(mChangeType, changeData, mImgUrl!!, mShipEntity!!.shipId, null).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                        override fun onSuccess(response: BaseResponse<String>) {
                            // Shows the server message when one is present, otherwise a fixed
                            // success text.
                            ToastUtil.show(response.msg ?: "修改成功")
                            finish()
                            // Also closes the screen registered under ShipChangeShowActivity's
                            // simple name, so the user does not land back on it after finishing
                            // here.
                            AppUtil.closeActivity(ShipChangeShowActivity::class.java.simpleName)
                        }
                    })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result carries no intent, so there is nothing to read.
        if (data == null) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                ConstantCode.PICKER_PHOTO -> {
                    // Turns the picked result into a file path, then uploads it as a one-item
                    // list. Only the first returned entry is used.
                    PhotoUtil.getImgPath(data)
                            .flatMap {
                                UploadUtil.uploadFiles(listOf(it), activity)
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : DefaultObserver<BaseResponse<ArrayList<UploadEntity>>>(activity) {
                                override fun onSuccess(response: BaseResponse<ArrayList<UploadEntity>>) {
                                    val data = response.data
                                    if (data != null && data.isNotEmpty()) {
                                        val url = data[0].path
                                        // An entry without a path leaves mImgUrl unchanged, so
                                        // submit stays blocked until an upload yields a path.
                                        if (url != null) {
                                            mImgUrl = url
                                            // The uploaded image is shown in the same view that
                                            // opens the picker, so tapping it again lets the user
                                            // choose a replacement.
                                            ImageLoader.with(context).load(url).into(findViewById<ImageView>(R.id.iv_certificate))
                                        }
                                    }
                                }
                            })
                }
                else -> Logger.e(getString(R.string.unknown_response))
            }
        }
    }

    companion object {
        /**
         * The entity goes in under "data", which is the key init reads.
         */
        fun start(context: Context, shipEntity: MyShipEntity) {
            val starter = Intent(context, ShipChangeActivity::class.java)
            starter.putExtra("data", shipEntity)
            context.startActivity(starter)
        }
    }

    /**
     * Supplies the layout that holds every view id looked up on this screen.
     */
    override fun layoutRes(): Int {
        return R.layout.activity_ship_change
    }

}
