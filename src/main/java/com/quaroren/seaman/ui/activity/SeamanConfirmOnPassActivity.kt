/*
 * Fills a certificate confirmation form from a SeamanIdConfirmEntity, takes one uploaded
 * certificate photo and an identity chosen from a server list, then submits everything in one
 * request. start() puts the entity into the intent, and init() reads it back, fills the fields and
 * wires the click handlers. Picking a photo shows it at once in iv_credential and uploads it; only
 * a successful upload stores the returned path in urlCredential. The submit button reads
 * urlCredential and refuses to send while it is null or empty. On success it closes
 * SeamanIdConfirmActivity and then this screen.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.entity.DictEntity
import com.jalravex.fast.frame.fastlib.entity.SeamanIdConfirmEntity
import com.jalravex.fast.frame.fastlib.entity.UploadEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.AppUtil
import com.jalravex.fast.frame.fastlib.util.PhotoUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.UploadUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.jalravex.fast.frame.fastlib.util.load.ImageLoader
import com.orhanobut.logger.Logger
import com.zhihu.matisse.Matisse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_seaman_confirm_on_pass.*

class SeamanConfirmOnPassActivity : BaseActivity() {

    companion object {
        /**
         * The entity goes in under "start_model", the same key init() reads with
         * getSerializableExtra, so the two must stay in step.
         */
        fun start(context: Context, starter: SeamanIdConfirmEntity) {
            val intent = Intent(context, SeamanConfirmOnPassActivity::class.java)
            intent.putExtra("start_model", starter)
            context.startActivity(intent)
        }
    }

    // Stays null until a photo upload succeeds, and only the upload callback assigns it; if a
    // later upload does not succeed, the earlier path is kept.
    var urlCredential: String? = null

    override fun layoutRes(): Int = R.layout.activity_seaman_confirm_on_pass

    override fun init(saveInstanceState: Bundle?) {
        setTitle("船员认证")

        // start() is where this extra is put in the intent; the cast expects it to be there.
        val entity = intent.getSerializableExtra("start_model") as SeamanIdConfirmEntity

        //基本信息
        il_id_card.setText(entity.sfzhm)
        il_name.setText(entity.xm)
        il_suitable_major.setText(entity.srzymc)
        // setText and setData hold two separate values, and the submit handler sends both .data
        // and .value for the major, class and job fields.
        il_suitable_major.setData(entity.srzy)
        il_suitable_class.setText(entity.srdjmc)
        il_suitable_class.setData(entity.srdj)
        il_suitable_job.setText(entity.srzwmc)
        il_suitable_job.setData(entity.srzw)

        //证书信息
        il_credential_num.setText(entity.zshm)
        il_sign_organ.setText(entity.qfjg)
        il_sign_time.setText(entity.qfrq)
        il_end_time.setText(entity.jzrq)
        // The picker uses request code PICKER_PHOTO with a count of 1, and the result arrives in
        // the PICKER_PHOTO branch of onActivityResult.
        iv_credential.setOnClickListener { PhotoUtil.pickPhoto(activity, ConstantCode.PICKER_PHOTO, 1, true) }

        //个人情况
        il_identity.setClickListener(View.OnClickListener {
            // The list is fetched again on every click and is not cached between clicks.
            NetUtil.api.identityList(2).prepare().subscribe(object : DefaultObserver<BaseResponse<ArrayList<DictEntity>>>(activity) {
                override fun onSuccess(response: BaseResponse<ArrayList<DictEntity>>) {
                    val list = response.data ?: return
                    // getItems keeps the list order, so the tapped position indexes straight back
                    // into list.
                    DialogUtil.showBottomSheet(activity, getItems(list), "", object : DialogUtil.OnSheetItemClickListener {
                        override fun onClick(dialog: Dialog, position: Int, tag: String) {
                            dialog.dismiss()
                            il_identity.setText(tag)
                            // The visible name goes to setText and the sdId goes to setData, which
                            // is what submit sends as il_identity.data.
                            il_identity.setData(list[position].sdId)
                        }
                    })
                }
            })
        })

        btn.setOnClickListener {
            // This is the only check before sending; the other fields go out as they are.
            if (urlCredential.isNullOrEmpty()) {
                ToastUtil.show("请上传证书照片")
                return@setOnClickListener
            }
            NetUtil.api.confirmPassSeamanData(
                    il_name.value,
                    il_id_card.value,
                    il_suitable_major.data,
                    il_suitable_major.value,
                    il_suitable_class.data,
                    il_suitable_class.value,
                    il_suitable_job.data,
                    il_suitable_job.value,
                    urlCredential!!,
                    il_credential_num.value,
                    il_sign_organ.value,
                    il_sign_time.value,
                    il_end_time.value,
                    cbl_follow_ship.intValue,
                    il_identity.data
            )
                    .compose(RxLifecycleUtil.bindToLifecycle<BaseResponse<String>>(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                        override fun onSuccess(response: BaseResponse<String>) {
                            ToastUtil.show(response.msg ?: "信息上传成功")
                            // The simple class name of the earlier ID check screen is passed to
                            // AppUtil.closeActivity before this activity finishes.
                            AppUtil.closeActivity(SeamanIdConfirmActivity::class.java.simpleName)
                            finish()
                        }
                    })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves the preview and urlCredential as they were.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            ConstantCode.PICKER_PHOTO -> {
                // Only the first path is used, which matches the single photo requested in
                // pickPhoto.
                val list = Matisse.obtainPathResult(data)
                if (list.isEmpty()) {
                    return
                }
                val path = list[0]
                // The preview appears before the upload finishes, so until then submit still sees
                // the previous urlCredential.
                ImageLoader.with(context).load(path).into(iv_credential)

                UploadUtil.uploadFiles(listOf(path), activity)
                        .subscribe(object : DefaultObserver<BaseResponse<ArrayList<UploadEntity>>>(activity) {
                            override fun onSuccess(response: BaseResponse<ArrayList<UploadEntity>>) {
                                // If the response has no data, urlCredential is set to null and
                                // submit will ask for the photo again.
                                urlCredential = response.data?.get(0)?.path
                            }
                        })
            }
            else -> Logger.e(getString(R.string.unknown_response))
        }
    }

    // Inside this extension, plain this is the Observable, so the activity is named with this@ for
    // the lifecycle binding.
    fun Observable<BaseResponse<ArrayList<DictEntity>>>.prepare(): Observable<BaseResponse<ArrayList<DictEntity>>> =
            compose(RxLifecycleUtil.bindToLifecycle<BaseResponse<ArrayList<DictEntity>>>(this@SeamanConfirmOnPassActivity))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    // Builds the bottom sheet's labels from each entity's name, one per entry and in the same
    // order as the list.
    fun getItems(list: ArrayList<DictEntity>): ArrayList<String> {
        val items = ArrayList<String>()
        for (entity in list) {
            items.add(entity.name)
        }
        return items
    }
}
