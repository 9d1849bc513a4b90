/*
 * Composes an accident report and posts it to the server. init fills the reporter, phone and time
 * fields from UserManager and wires the listeners. Picked photos and videos reach
 * onActivityResult, which uploads each file at once and keeps the returned server path, either in
 * the adapter's ImageEntity list or in mVideoUrl. The submit button checks the fields in a fixed
 * order, joins the image URLs, calls addAccident, posts a RefreshEvent and finishes. The code
 * relies on the adapter list ending in a placeholder "add picture" entity, and on mLocationEntity
 * being set by the SELECT_POINT result before submission.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView
import com.quaroren.seaman.R
import com.quaroren.seaman.entity.ImageEntity
import com.quaroren.seaman.entity.LocationEntity
import com.quaroren.seaman.entity.event.RefreshEvent
import com.quaroren.seaman.util.UserManager
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.contract.interfacies.IDialogInterface
import com.jalravex.fast.frame.fastlib.entity.DateTimeEntity
import com.jalravex.fast.frame.fastlib.entity.DictEntity
import com.jalravex.fast.frame.fastlib.entity.UploadEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.ui.activity.ShowImageActivity
import com.jalravex.fast.frame.fastlib.util.MediaUtil
import com.jalravex.fast.frame.fastlib.util.PhotoUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.UploadUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.jalravex.fast.frame.fastlib.util.load.ImageLoader
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_add_accident.*
import org.greenrobot.eventbus.EventBus

class AddAccidentActivity : BaseActivity() {

    /**
     * Starts as a fresh DateTimeEntity, is shown in il_report_time, and is replaced by whatever
     * the date-time picker returns; the submitted value is read back from the field text.
     */
    var mReportTime = DateTimeEntity()
    /**
     * Only the SELECT_POINT result assigns this, and that branch also fills il_address, so the
     * submit handler's il_address check comes before lon and lat are read here.
     */
    var mLocationEntity: LocationEntity? = null
    /**
     * Remote path of the uploaded video; it stays null while an upload is pending or after one
     * fails, and is sent to addAccident as it is.
     */
    var mVideoUrl: String? = null
    /**
     * Fetched from the server on the first tap of the type field and then reused; if the response
     * carries no data it stays null, so the next tap requests again.
     */
    var mAccidentTypes: ArrayList<DictEntity>? = null

    /**
     * Lazy so that the bind lambda can refer to mAdapter itself; the list starts with one empty
     * ImageEntity that acts as the add button.
     */
    val mAdapter: BaseAdapter<ImageEntity> by lazy {
        BaseAdapter<ImageEntity>(context, R.layout.item_add_img, arrayListOf(ImageEntity())) { view, item, position ->
            // The last cell is the "add picture" button
            if (position == mAdapter.itemCount - 1) {
                view.setOnClickListener {
                    // itemCount includes the placeholder, so 6 cells means five real images, e.g.
                    // [a,b,c,d,e,placeholder] blocks a sixth pick.
                    if (mAdapter.itemCount >= 6) {
                        ToastUtil.show("最多上传五张图片")
                    } else {
                        PhotoUtil.pickPhoto(activity, ConstantCode.PICKER_PHOTO, 1, true)
                    }
                }
            } else {
                view.findViewById<ImageView>(R.id.iv_bg).visibility = View.GONE
                // path is the local file set in the PICKER_PHOTO branch, used both for the
                // thumbnail and the full-screen viewer; url holds the remote copy.
                ImageLoader.with(context).load(item!!.path!!).into(view.findViewById(R.id.iv))
                view.setOnClickListener {
                    ShowImageActivity.start(context, item.path!!)
                }
            }
        }
    }

    override fun layoutRes(): Int {
        return R.layout.activity_add_accident
    }

    override fun init(saveInstanceState: Bundle?) {
        setTitle("事故发布")

        rv.layoutManager = GridLayoutManager(context, 3)
        rv.adapter = mAdapter

        il_report_time.setText(mReportTime.dateTime)
        // This first setText runs even when userInfo is null; when it is present the let block
        // below sets the same name again and also the phone.
        il_report_people.setText(UserManager.userInfo?.crewName.noNull())
        UserManager.userInfo?.let {
            il_report_people.setText(it.crewName)
            il_phone.setText(it.phoneNum.toString())
        }

        initListener()
    }

    fun initListener() {
        iv.setOnClickListener {
            MediaUtil.videoDialog(activity, 20)
        }
        il_report_time.setClickListener {
            // The picker opens on the currently chosen time, not the clock time.
            DialogUtil.showDateTimePickerDialog(activity, mReportTime, object : IDialogInterface.OnDateTimePickerListener {
                override fun onDateTimePick(dateTimeEntity: DateTimeEntity) {
                    mReportTime = dateTimeEntity
                    il_report_time.setText(mReportTime.dateTime)
                }

            })
        }
        il_address.setClickListener {
            SelectPointActivity.startForResult(activity)
        }
        il_accident_type.setClickListener {
            if (mAccidentTypes == null) {
                // Bound to the activity lifecycle, requested on the io scheduler and handled on
                // the main thread so the dialog can be shown from onSuccess.
                NetUtil.api.accidentType()
                        .compose(RxLifecycleUtil.bindToLifecycle(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : DefaultObserver<BaseResponse<ArrayList<DictEntity>>>(activity) {
                            override fun onSuccess(data: BaseResponse<ArrayList<DictEntity>>) {
                                mAccidentTypes = data.data
                                showAccidentTypeDialog()
                            }
                        })
            } else {
                showAccidentTypeDialog()
            }
        }

        btn.setOnClickListener {
            // Checks run in form order and stop at the first empty field, showing that field's own
            // hint as the message.
            if (il_accident_type.isEmpty()) {
                ToastUtil.show(il_accident_type.hint)
                return@setOnClickListener
            }
            if (il_phone.isEmpty()) {
                ToastUtil.show(il_phone.hint)
                return@setOnClickListener
            }
            if (il_address.isEmpty()) {
                ToastUtil.show(il_address.hint)
                return@setOnClickListener
            }
            if (et_details.text.isEmpty()) {
                ToastUtil.show(et_details.hint.toString())
                return@setOnClickListener
            }
            // The last item is always the "add picture" placeholder
            if (mAdapter.data.size < 2) {
                ToastUtil.show("至少上传一张图片")
                return@setOnClickListener
            }

            val data = mAdapter.data
            val sb = StringBuffer()
            // Joins the remote URLs and skips the trailing placeholder: for [a,b,placeholder] i=0
            // appends "a,", i=1 appends "b", i=2 is skipped, giving "a,b".
            for (i in 0..data.size - 1) {
                if (i == data.size - 2) {
                    sb.append(data[i].url)
                } else if (i != data.size - 1) {
                    sb.append(data[i].url).append(",")
                }
            }

            // The type is sent as the dictionary code stored by setData, not the visible name.
            NetUtil.api.addAccident(
                    il_accident_type.getData(),
                    il_report_people.getValue(),
                    il_phone.getValue(),
                    il_report_time.getValue(),
                    il_address.getValue(),
                    mLocationEntity!!.lon.toString(),
                    mLocationEntity!!.lat.toString(),
                    et_details.text.toString(),
                    mVideoUrl,
                    sb.toString()
            )
                    .compose(RxLifecycleUtil.bindToLifecycle(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                        override fun onSuccess(data: BaseResponse<String>) {
                            // Falls back to a fixed success text when the server sends no message;
                            // the event tells listeners an accident was added before this screen
                            // closes.
                            ToastUtil.show(data.msg ?: "发布成功")
                            EventBus.getDefault().post(RefreshEvent(RefreshEvent.RefreshCode.ADD_ACCIDENT))
                            finish()
                        }
                    })

        }
    }

    private fun showAccidentTypeDialog() {
        // Does nothing while the types are still null.
        mAccidentTypes?.let {
            val names = arrayListOf<String>()
            for (type in it) {
                names.add(type.name)
            }
            DialogUtil.showMenuDialog(activity, names.toTypedArray(), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    DialogUtil.dismissDialog()
                    // names was built from the same list in order, so which indexes both the label
                    // and its code.
                    il_accident_type.setText(names[which])
                    il_accident_type.setData(it[which].code)
                }

            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null Intent ends handling before resultCode is checked, so cancelled pickers that
        // return no data are ignored.
        data ?: return

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                ConstantCode.PICKER_VIDEO -> {
                    val path = MediaUtil.getPath(data)
                    // An empty path means no usable file was chosen; the earlier preview and
                    // mVideoUrl are left as they were.
                    if (path.isEmpty()) return
                    // The preview shows at once, but mVideoUrl is set only after the upload
                    // succeeds. A failed upload leaves no video to submit.
                    ImageLoader.with(context).load(path).into(iv)
                    // Clearing first stops an older video's URL from being submitted if this
                    // upload fails.
                    mVideoUrl = null

                    UploadUtil.uploadFiles(listOf(path), activity)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : DefaultObserver<BaseResponse<ArrayList<UploadEntity>>>(activity) {
                                override fun onSuccess(data: BaseResponse<ArrayList<UploadEntity>>) {
                                    data.data?.let {
                                        if (it.isNotEmpty()) {
                                            mVideoUrl = it[0].path
                                        }
                                    }
                                }
                            })
                }
                ConstantCode.PICKER_PHOTO -> {
                    // Created before the stream so that flatMap can record the local path and
                    // onSuccess can add the remote url to the same object.
                    val imgEntity = ImageEntity()
                    PhotoUtil.getImgPath(data)
                            .flatMap {
                                Logger.e("图片地址:" + it)
                                imgEntity.path = it
                                UploadUtil.uploadFiles(listOf(it), activity)
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : DefaultObserver<BaseResponse<ArrayList<UploadEntity>>>(activity) {
                                override fun onSuccess(data: BaseResponse<ArrayList<UploadEntity>>) {
                                    data.data?.let {
                                        // With an empty upload result the picked image is dropped
                                        // and the list is left unchanged.
                                        if (it.isEmpty()) {
                                            return
                                        }
                                        imgEntity.url = it[0].path
                                        // Move the "add picture" placeholder behind the new image
                                        mAdapter.data.removeAt(mAdapter.itemCount - 1)
                                        mAdapter.addRes(imgEntity)
                                        mAdapter.addRes(ImageEntity())
                                    }
                                }
                            })

                }
                ConstantCode.TAKE_VIDEO -> {
                    // Same flow as PICKER_VIDEO, except that the path arrives in the "data" extra
                    // instead of through MediaUtil.
                    val path = data.getStringExtra("data")
                    if (path.isEmpty()) return
                    ImageLoader.with(context).load(path).into(iv)
                    mVideoUrl = null

                    UploadUtil.uploadFiles(listOf(path), activity)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : DefaultObserver<BaseResponse<ArrayList<UploadEntity>>>(activity) {
                                override fun onSuccess(data: BaseResponse<ArrayList<UploadEntity>>) {
                                    data.data?.let {
                                        if (it.isNotEmpty()) {
                                            mVideoUrl = it[0].path
                                        }
                                    }
                                }
                            })
                }
                ConstantCode.SELECT_POINT -> {
                    mLocationEntity = data.getSerializableExtra("result_model") as LocationEntity
                    // The field shows raw coordinates as "lon,lat"; filling it is what lets the
                    // submit handler's address check pass.
                    il_address.setText("${mLocationEntity!!.lon},${mLocationEntity!!.lat}")
                }
                else -> {
                    // Any other request code with RESULT_OK is only logged.
                    Logger.e("未知响应")
                }
            }
        }
    }

    companion object {
        /**
         * Opens the screen with no extras; every field starts from the defaults set in init.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AddAccidentActivity::class.java))
        }
    }
}
