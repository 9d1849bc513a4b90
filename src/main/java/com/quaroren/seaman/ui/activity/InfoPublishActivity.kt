/*
 * Shows a form for publishing an information post, with type, title, contact, phone, start and end
 * dates, details and up to five uploaded pictures. The info types are fetched on the first click
 * and cached in mInfoTypes, then offered in a menu dialog whose choice stores its code on
 * il_info_type. Picked photos come back through onActivityResult, are uploaded, and are inserted
 * into mAdapter ahead of a trailing add-picture placeholder. Submitting checks the fields, joins
 * the uploaded image URLs, posts everything, then broadcasts a RefreshEvent and closes.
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
import com.jalravex.fast.frame.fastlib.util.PhotoUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.UploadUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.jalravex.fast.frame.fastlib.util.load.ImageLoader
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_info_publish.*
import org.greenrobot.eventbus.EventBus

class InfoPublishActivity : BaseActivity() {

    /**
     * Holds the picked start date, and its year, month and day preset the date picker the next
     * time it opens.
     */
    var mStartTime = DateTimeEntity()
    var mEndTime = DateTimeEntity()
    /**
     * Null until the first successful type request; once set, clicks on the type field reuse it
     * without another network call.
     */
    var mInfoTypes: ArrayList<DictEntity>? = null
    //初始化适配器
    val mAdapter: BaseAdapter<ImageEntity> by lazy {
        // The list starts with one empty ImageEntity, which stays the last item and acts as the
        // add-picture tile; each uploaded picture is inserted before it.
        BaseAdapter<ImageEntity>(context, R.layout.item_add_img, arrayListOf(ImageEntity())) { viewHelper, item, position ->
            if (position==mAdapter.itemCount-1){
                viewHelper.setOnClickListener(View.OnClickListener {
                    // itemCount includes the placeholder, so 6 items means five pictures are
                    // already present; PhotoUtil is asked for a single photo per pick.
                    if (mAdapter.itemCount >=6){
                        ToastUtil.show("最多上传五张图片")
                    }else{
                        PhotoUtil.pickPhoto(activity,ConstantCode.PICKER_PHOTO,1,true)
                    }
                })
            }else{
                // Hiding the add background lets the loaded picture show; path is the local file,
                // set before the upload in onActivityResult.
                viewHelper.findViewById<ImageView>(R.id.iv_bg).visibility = View.GONE
                ImageLoader.with(context).load(item!!.path!!)
                    .into(viewHelper.findViewById<ImageView>(R.id.iv))
                viewHelper.setOnClickListener(View.OnClickListener {
                    // Tapping an uploaded picture opens ShowImageActivity with its local path.
                    ShowImageActivity.start(context,item.path!!)
                })
            }
        }
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, InfoPublishActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun layoutRes(): Int = R.layout.activity_info_publish

    override fun init(saveInstanceState: Bundle?) {
        setTitle("信息发布")
        //获得联系人
        val userInfo = UserManager.userInfo
        // The contact field is prefilled only when UserManager holds user info; otherwise it stays
        // empty and must be typed in.
        if (userInfo != null) {
            il_link_people.value = userInfo.crewName.noNull()
        }
        // Pictures are laid out four per row.
        rv.layoutManager = GridLayoutManager(context, 4)
        rv.adapter = mAdapter

        initListener()

    }

    fun initListener() {
//        点击选择信息类型
        il_info_type.setClickListener(View.OnClickListener {
            // The first click fetches the types and showInfoType runs only after the response, so
            // the menu waits for the data.
            if (mInfoTypes == null){
                NetUtil.api
                    .infoType()
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtil.bindToLifecycle(this@InfoPublishActivity))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<BaseResponse<ArrayList<DictEntity>>>(activity){
                        override fun onSuccess(t: BaseResponse<ArrayList<DictEntity>>) {
                            mInfoTypes = t.data
                            showInfoType()
                        }

                    })
            }else{
                showInfoType()
            }
        })

//        点击选择日期
        il_start_time.setClickListener(View.OnClickListener {
            DialogUtil.showDatePickerDialog(activity,mStartTime.year,mStartTime.month,mStartTime.day,object :
                IDialogInterface.OnDatePickListener{
                // The picked parts are kept so the dialog reopens on the same date; time is the
                // text shown in the field, which is later sent with a fixed time appended.
                override fun onDatePick(year: Int, month: Int, day: Int, time: String) {
                    mStartTime.year = year
                    mStartTime.month = month
                    mStartTime.day = day
                    il_start_time.text = time
                }

            })
        })
//        选择结束时间
        il_end_time.setClickListener(View.OnClickListener {
            DialogUtil.showDatePickerDialog(activity,mEndTime.year,mEndTime.month,mEndTime.day,object :
                IDialogInterface.OnDatePickListener{
                override fun onDatePick(year: Int, month: Int, day: Int, time: String) {
                    mEndTime.year = year
                    mEndTime.month = month
                    mEndTime.day = day
                    il_end_time.text = time
                }

            })
        })

//        提交按钮点击
        btn.setOnClickListener {
//        判断
            if (il_info_type.isEmpty()){
                // Checks run in form order and stop at the first empty field, showing that field's
                // hint as the message.
                ToastUtil.show(il_info_type.hint)
                return@setOnClickListener
            }
            if (il_info_title.isEmpty()){
                ToastUtil.show(il_info_title.hint)
                return@setOnClickListener
            }
            if (il_link_people.isEmpty()){
                ToastUtil.show(il_link_people.hint)
                return@setOnClickListener
            }
            if (il_phone.isEmpty()){
                ToastUtil.show(il_phone.hint)
                return@setOnClickListener
            }
            if (il_start_time.isEmpty()){
                ToastUtil.show(il_start_time.hint)
                return@setOnClickListener
            }
            if (il_end_time.isEmpty()){
                ToastUtil.show(il_end_time.hint)
                return@setOnClickListener
            }
            if (et_details.text.isEmpty()){
                ToastUtil.show(et_details.hint.toString())
                return@setOnClickListener
            }
            // The size counts the placeholder, so fewer than 2 entries means no picture has been
            // uploaded yet.
            if (mAdapter.data.size < 2){
                ToastUtil.show("至少上传一张图片")
                return@setOnClickListener
            }
            //      拼接图片字符串
            val data = mAdapter.data
            val sb = StringBuffer()
            // Walks every entry but the trailing placeholder and puts commas only between URLs:
            // with 3 entries, indexes 0 and 1 give "url0,url1" with no trailing comma.
            for (i in 0 until  data.size - 1){
                if (i!=data.size-2){
                    sb.append(data[i].url).append(",")
                }else{
                    sb.append(data[i].url)
                }
            }
            // Sends the stored type code rather than the shown name, and turns each date into a
            // midnight timestamp by appending " 00:00:00".
            NetUtil.api
                .addInfoPublish(il_info_type.data,il_info_title.value,il_link_people.value,il_phone.value,
                    il_start_time.value+" 00:00:00",il_end_time.value+" 00:00:00",et_details.text.toString(),
                    sb.toString())
                .compose(RxLifecycleUtil.bindToLifecycle(this@InfoPublishActivity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :DefaultObserver<BaseResponse<String>>(activity){
                    override fun onSuccess(t: BaseResponse<String>) {
                        // Shows the server message when one is present, otherwise a default
                        // success text; the refresh event lets subscribers reload before this
                        // screen closes.
                        ToastUtil.show(t.msg ?: "发布成功")
                        //发送刷新事件
                        EventBus.getDefault().post(RefreshEvent(RefreshEvent.RefreshCode.INFO_PUBLISH))
                        finish()
                    }

                })
        }


    }

    /**
     * Builds the menu from the type names in list order, so the tapped index maps straight back
     * into mInfoTypes for the code; nothing is shown while the types are still null.
     */
    fun showInfoType(){
        if (mInfoTypes!=null){
            val types = arrayListOf<String>()
            for (t in mInfoTypes!!){
                types.add(t.name)
            }
            DialogUtil.showMenuDialog(activity,types.toTypedArray(),object :DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface, which: Int) {
                    il_info_type.text = types[which]
                    il_info_type.data = mInfoTypes!![which].code
                    DialogUtil.dismissDialog()
                }

            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returns early when no Intent came back with the result.
        data ?: return
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
//                选择图片
                ConstantCode.PICKER_PHOTO -> {
                    val entity = ImageEntity()
                     // The local path is stored on the entity before the upload so the tile can
                     // display it; the upload result then supplies the remote URL used at submit.
                     PhotoUtil.getImgPath(data)
                        .flatMap { path ->
                            entity.path = path
                            UploadUtil.uploadFiles(listOf(path),activity)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object :DefaultObserver<BaseResponse<ArrayList<UploadEntity>>>(activity){
                            override fun onSuccess(t: BaseResponse<ArrayList<UploadEntity>>) {
                                val datas = t.data
                                // An empty upload result leaves the list unchanged, so that
                                // picture is not added.
                                if (datas.isNullOrEmpty()){
                                    return
                                }
                                entity.url = datas!![0].path
                                // Removing the placeholder, adding the picture and then adding a
                                // fresh placeholder keeps the add tile last, which the item binder
                                // and the submit code rely on.
                                mAdapter.data.removeAt(mAdapter.itemCount-1)
                                mAdapter.addRes(entity)
                                mAdapter.addRes(ImageEntity())
                            }

                        })
                }

                else -> Logger.e("未知响应")
            }
        }

    }
}
