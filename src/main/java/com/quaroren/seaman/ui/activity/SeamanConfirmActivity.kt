/*
 * Runs a seafarer certification form. Name and ID number come from intent extras, and the two
 * dates come from date pickers. Major, class, job and identity each come from a list fetched over
 * the network and picked in a bottom sheet. A credential photo is picked, uploaded, and its
 * returned path is kept in urlCredential. The submit button calls verifyData and then asks the
 * user to confirm before confirm() posts every field. The photo upload has to finish before
 * submitting, because verifyData blocks submission while urlCredential is null or empty.
 */
package com.quaroren.seaman.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.entity.DictEntity
import com.jalravex.fast.frame.fastlib.entity.UploadEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.AppUtil
import com.jalravex.fast.frame.fastlib.util.PhotoUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.TimeUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.UploadUtil
import com.jalravex.fast.frame.fastlib.util.load.ImageLoader
import com.jalravex.fast.frame.fastlib.contract.interfacies.IDialogInterface
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.orhanobut.logger.Logger
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.zhihu.matisse.Matisse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_seaman_confirm.*

class SeamanConfirmActivity : BaseActivity() {

    // Two launchers. The variant with no arguments sends no extras, so init reads null for both
    // "name" and "id" and passes that through noNull.
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SeamanConfirmActivity::class.java))
        }

        /**
         * The keys "name" and "id" must match the keys that init reads with getStringExtra.
         */
        fun start(context: Context, name: String, id: String) {
            var intent = Intent(context, SeamanConfirmActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    // Holds the server path of the uploaded credential image. It is set only by a successful
    // upload in onActivityResult and stays null until then. Because verifyData rejects null or
    // empty here, the !! in confirm is reached only after an upload has succeeded.
    var urlCredential: String? = null

    // Start-date picker state, seeded with today. Each pick overwrites it, so reopening the picker
    // starts from the last chosen date.
    var sYear = TimeUtil.currentYear()
    var sMonth = TimeUtil.currentMonth()
    var sDay = TimeUtil.currentDay()

    // End-date picker state, kept separately from the start date. No code here checks that the end
    // date falls after the start date.
    var eYear = TimeUtil.currentYear()
    var eMonth = TimeUtil.currentMonth()
    var eDay = TimeUtil.currentDay()

    override fun layoutRes() = R.layout.activity_seaman_confirm

    // Fills name and ID from the launch extras before any listener is attached.
    override fun init(saveInstanceState: Bundle?) {
        setTitle("船员认证")

        il_name.text = noNull(intent.getStringExtra("name"))
        il_id_card.text = noNull(intent.getStringExtra("id"))

        initListener()
    }

    // The four list fields all follow one pattern. Each tap fetches the list again, since nothing
    // is cached. The labels go into a bottom sheet, and the chosen label is stored in text while
    // its sdId is stored in data.
    private fun initListener() {
        il_sign_time.setClickListener {
            DialogUtil.showDatePickerDialog(activity, sYear, sMonth, sDay, object : IDialogInterface.OnDatePickListener {
                override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                    sYear = year
                    sMonth = month
                    sDay = day
                    il_sign_time.text = date
                    DialogUtil.dismissDialog()
                }
            })
        }
        il_end_time.setClickListener {
            DialogUtil.showDatePickerDialog(activity, eYear, eMonth, eDay, object : IDialogInterface.OnDatePickListener {
                override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                    eYear = year
                    eMonth = month
                    eDay = day
                    il_end_time.text = date
                    DialogUtil.dismissDialog()
                }
            })
        }
        // If response.data is null, the run block is skipped and no sheet appears.
        il_suitable_major.setClickListener {
            NetUtil.api.seamanConfirmDictSRZY()
                    .prepare()
                    .subscribe(object : DefaultObserver<BaseResponse<ArrayList<DictEntity>>>(activity) {
                        override fun onSuccess(response: BaseResponse<ArrayList<DictEntity>>) {
                            response.data?.run {
                                DialogUtil.showBottomSheet(activity, getItems(this), "", object : DialogUtil.OnSheetItemClickListener {
                                    override fun onClick(dialog: Dialog, position: Int, tag: String) {
                                        dialog.dismiss()
                                        il_suitable_major.text = tag
                                        // The position indexes the same list that getItems built
                                        // the labels from, so the label and the sdId always come
                                        // from one entry.
                                        il_suitable_major.data = this@run[position].sdId
                                    }
                                })
                            }
                        }
                    })
        }
        il_suitable_class.setClickListener {
            NetUtil.api.seamanConfirmDictSRDJ()
                    .prepare()
                    .subscribe(object : DefaultObserver<BaseResponse<ArrayList<DictEntity>>>(activity) {
                        override fun onSuccess(response: BaseResponse<ArrayList<DictEntity>>) {
                            response.data?.run {
                                DialogUtil.showBottomSheet(activity, getItems(this), "", object : DialogUtil.OnSheetItemClickListener {
                                    override fun onClick(dialog: Dialog, position: Int, tag: String) {
                                        dialog.dismiss()
                                        il_suitable_class.text = tag
                                        il_suitable_class.data = this@run[position].sdId
                                    }
                                })
                            }
                        }
                    })
        }
        il_suitable_job.setClickListener {
            NetUtil.api.seamanConfirmDictSRZW()
                    .prepare()
                    .subscribe(object : DefaultObserver<BaseResponse<ArrayList<DictEntity>>>(activity) {
                        override fun onSuccess(response: BaseResponse<ArrayList<DictEntity>>) {
                            response.data?.run {
                                DialogUtil.showBottomSheet(activity, getItems(this), "", object : DialogUtil.OnSheetItemClickListener {
                                    override fun onClick(dialog: Dialog, position: Int, tag: String) {
                                        dialog.dismiss()
                                        il_suitable_job.text = tag
                                        il_suitable_job.data = this@run[position].sdId
                                    }
                                })
                            }
                        }
                    })
        }
        il_identity.setClickListener {
            // Unlike the other three lists, this one calls identityList and passes the literal 2
            // unchanged.
            NetUtil.api.identityList(2)
                    .prepare()
                    .subscribe(object : DefaultObserver<BaseResponse<ArrayList<DictEntity>>>(activity) {
                        override fun onSuccess(response: BaseResponse<ArrayList<DictEntity>>) {
                            response.data?.run {
                                DialogUtil.showBottomSheet(activity, getItems(this), "", object : DialogUtil.OnSheetItemClickListener {
                                    override fun onClick(dialog: Dialog, position: Int, tag: String) {
                                        dialog.dismiss()
                                        il_identity.text = tag
                                        il_identity.data = this@run[position].sdId
                                    }
                                })
                            }
                        }
                    })
        }
        // The picked photo comes back through onActivityResult under the same
        // ConstantCode.PICKER_PHOTO request code.
        iv_credential.setOnClickListener {
            // 1005: request code for picking the credential photo
            PhotoUtil.pickPhoto(activity, ConstantCode.PICKER_PHOTO, 1, true)
        }
        // verifyData returns true when the input is invalid, so true means stop here. It has
        // already shown the reason by then.
        btn.setOnClickListener {
            if (verifyData()) {
                return@setOnClickListener
            }
            // The dialog warns that the certification cannot be changed once made. Only the
            // confirm action triggers confirm(), so closing the dialog any other way sends
            // nothing.
            DialogUtil.showNormalDialog(activity, "温馨提示", "船员身份一旦认证，将无法修改，是否确认提交?", "确认", QMUIDialogAction.ActionListener { dialog, index ->
                DialogUtil.dismissDialog()
                confirm()
            })
        }
    }

    // Each list field sends two values: its data (the sdId) and its value (the label). The request
    // is bound to this activity's lifecycle and runs on the io scheduler, and its result is
    // handled on the main thread.
    private fun confirm() {
        NetUtil.api.confirmNotPassSeamanData(il_name.value, il_id_card.value, il_suitable_major.data, il_suitable_major.value,
                il_suitable_class.data, il_suitable_class.value, il_suitable_job.data, il_suitable_job.value,
                urlCredential!!, il_credential_num.value, il_sign_organ.value, il_sign_time.value, il_end_time.value,
                cbl_follow_ship.intValue, il_identity.data)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                    override fun onSuccess(response: BaseResponse<String>) {
                        ToastUtil.show(response.msg ?: "信息上传成功")
                        // Closes the SeamanIdConfirmActivity instance, looked up by its simple
                        // class name, so that after this screen finishes the user does not land
                        // back on it.
                        AppUtil.closeActivity(SeamanIdConfirmActivity::class.java.simpleName)
                        finish()
                    }
                })
    }

    // Checks run in order and stop at the first failure, showing one toast. The ID check only
    // tests length: 14 characters fails, while 15 or 18 pass. Most empty fields show their own
    // hint as the message. The photo check comes last.
    private fun verifyData(): Boolean {
        if (il_id_card.value.length < 15) {
            ToastUtil.show("请输入正确身份证号")
            return true
        }
        if (il_name.isEmpty()) {
            ToastUtil.show(il_name.hint)
            return true
        }
        if (il_identity.isEmpty()) {
            ToastUtil.show(il_identity.hint)
            return true
        }
        if (il_suitable_major.isEmpty()) {
            ToastUtil.show(il_suitable_major.hint)
            return true
        }
        if (il_suitable_class.isEmpty()) {
            ToastUtil.show(il_suitable_class.hint)
            return true
        }
        if (il_suitable_job.isEmpty()) {
            ToastUtil.show(il_suitable_job.hint)
            return true
        }
        if (il_credential_num.isEmpty()) {
            ToastUtil.show(il_credential_num.hint)
            return true
        }
        if (il_sign_organ.isEmpty()) {
            ToastUtil.show(il_sign_organ.hint)
            return true
        }
        if (il_sign_time.isEmpty()) {
            ToastUtil.show(il_sign_time.hint)
            return true
        }
        if (il_end_time.isEmpty()) {
            ToastUtil.show(il_end_time.hint)
            return true
        }
        if (urlCredential.isNullOrEmpty()) {
            ToastUtil.show("请选择或拍摄证书照片")
            return true
        }
        return false
    }

    // Only RESULT_OK is handled. A cancelled pick leaves the previous preview and urlCredential as
    // they were.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                ConstantCode.PICKER_PHOTO -> {
                    var list = Matisse.obtainPathResult(data)
                    // An empty path list returns before the preview or upload, so urlCredential
                    // keeps its old value.
                    if (list.isEmpty()) return
                    // The preview shows at once. urlCredential changes only when the upload below
                    // succeeds.
                    ImageLoader.with(context).load(list[0]).into(iv_credential)
                    UploadUtil.uploadFiles(listOf(list[0]), activity)
                            .subscribe(object : DefaultObserver<BaseResponse<ArrayList<UploadEntity>>>(activity) {
                                override fun onSuccess(response: BaseResponse<ArrayList<UploadEntity>>) {
                                    // Takes the path of the first uploaded entry, since exactly
                                    // one file was sent. If the data is null, urlCredential
                                    // becomes null and verifyData will block submission.
                                    urlCredential = response.data?.get(0)?.path
                                }
                            })
                }
                else -> {
                    Logger.e(getString(R.string.unknown_response))
                }
            }
        }
    }

    // This extension is shared by the four list requests. It binds the stream to this activity's
    // lifecycle, subscribes on io and observes on the main thread, matching the chain in confirm.
    fun Observable<BaseResponse<ArrayList<DictEntity>>>.prepare(): Observable<BaseResponse<ArrayList<DictEntity>>> {
        return this.compose(RxLifecycleUtil.bindToLifecycle(this@SeamanConfirmActivity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    // Maps each entity to its name in the same order, so sheet positions line up with indices in
    // the list passed in.
    fun getItems(list: ArrayList<DictEntity>): ArrayList<String> {
        var items = ArrayList<String>()
        for (item in list) {
            items.add(item.name)
        }
        return items
    }
}
