/*
 * Shows one published information entry, identified by the id passed in the launch intent, and
 * lets the user phone its contact. init reads the id, wires both call buttons and then calls
 * getData. getData sends a lifecycle-bound request on the IO scheduler and handles the reply on
 * the main thread. The success callback fills the text views and stores the contact number in
 * mPhoneNum for the call buttons. It also turns the comma-separated picture addresses into a
 * swipeable pager whose pages open a full-screen viewer.
 */
package com.quaroren.seaman.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.adapter.ImageViewPageAdapter
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.contract.interfacies.OnClickOfPositionListener
import com.jalravex.fast.frame.fastlib.entity.InfoPublishDetailsEntity
import com.jalravex.fast.frame.fastlib.entity.ShowImageEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.ui.activity.ShowImageActivity
import com.jalravex.fast.frame.fastlib.util.PhoneUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.load.ImageLoader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_info_publish_details.*

import kotlin.properties.Delegates

@SuppressLint("SetTextI18n")
class InfoPublishDetailsActivity : BaseActivity() {

    /**
     * Delegates.notNull throws if this is read before it is assigned, so getData may only run
     * after init has stored the launch extra here.
     */
    var mInfoId by Delegates.notNull<String>()
    /**
     * Stays null until a detail response arrives; until then, or when the response has no number,
     * both call buttons show a toast instead of dialling.
     */
    var mPhoneNum: String? = null
    var mAdapter: ImageViewPageAdapter? = null

    companion object {
        fun start(context: Context, infoId: String) {
            val intent = Intent(context, InfoPublishDetailsActivity::class.java)
            // The id travels under the key "data", which init reads back into mInfoId.
            intent.putExtra("data", infoId)
            context.startActivity(intent)
        }
    }

    override fun layoutRes(): Int {
        return R.layout.activity_info_publish_details
    }

    override fun init(saveInstanceState: Bundle?) {
        setTitle("信息详情");

        mInfoId = intent.getStringExtra("data")
        iv_call.setOnClickListener {
            // The !! in the else branch only runs after this check has found a non-empty number.
            if (mPhoneNum.isNullOrEmpty()) ToastUtil.show("该信息联系电话为空") else {
                PhoneUtil.diallingPhone(mPhoneNum!!, activity)
            }
        }
        tv_consult.setOnClickListener {
            if (mPhoneNum.isNullOrEmpty()) ToastUtil.show("该信息联系电话为空") else {
                PhoneUtil.diallingPhone(mPhoneNum!!, activity)
            }
        }
        getData()
    }


    fun getData() {
        // The network call runs on the IO scheduler, while onSuccess runs on the main thread
        // because it updates views.
        NetUtil.api.infoPublishDetails(mInfoId).compose(RxLifecycleUtil.bindToLifecycle(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : DefaultObserver<BaseResponse<InfoPublishDetailsEntity>>(activity) {
                    override fun onSuccess(response: BaseResponse<InfoPublishDetailsEntity>) {
                        // A response without data leaves every view, the pager and mPhoneNum
                        // unchanged.
                        response.data?.let {
                            // dates longer than 10 characters are cut to yyyy-MM-dd
                            var startTime = if (it.startDate == null || it.startDate.length <= 10) noNull(it.startDate) else it.startDate.substring(0, 10)
                            var endTime = if (it.endDate == null || it.endDate.length <= 10) noNull(it.endDate) else it.endDate.substring(0, 10)
                            tv_time.text = "有效时间: $startTime - $endTime"
                            tv_link_people.text = "联系人: ${noNull(it.releaseUser)}"
                            tv_phone.text = "联系电话: ${noNull(it.linkPhone)}"
                            tv_details.text = noNull(it.detailedDescription)
                            tv_title.text = noNull(it.messageTitle)
                            // Stored raw rather than through noNull, so the call buttons' empty
                            // check still sees a missing number.
                            mPhoneNum = it.linkPhone
                            if (!it.pictureAddr.isNullOrEmpty()) {
                                // Splitting keeps empty entries: "a,,b" gives three items with an
                                // empty one in the middle, and a trailing comma adds one more
                                // empty item.
                                var list: List<String> = it.pictureAddr!!.split(",")
                                if (list.isNullOrEmpty()) {
                                    list = arrayListOf(it.pictureAddr)
                                }
                                val views: ArrayList<ImageView> = ArrayList()
                                // Empty entries get no page, so with "a,,b" the pager holds two
                                // images.
                                list.forEach {
                                    if (it.isNotEmpty()) {
                                        val imageView = ImageView(this@InfoPublishDetailsActivity.context)
                                        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                                        ImageLoader.with(this@InfoPublishDetailsActivity.context).load(it).into(imageView)
                                        views.add(imageView)
                                    }
                                }
                                // Each successful load builds a fresh adapter and replaces
                                // whatever the pager showed before.
                                mAdapter = ImageViewPageAdapter(views)
                                vp.adapter = mAdapter
                                mAdapter?.setOnClickListener(object : OnClickOfPositionListener {
                                    override fun onClick(position: Int) {
                                        val images = ArrayList<ShowImageEntity>()
                                        // The full-screen viewer receives the same non-empty
                                        // entries as the pages and opens at the tapped position.
                                        list.forEach {
                                            if (it.isNotEmpty()) images.add(ShowImageEntity(it))
                                        }
                                        // position is the pager index, and both lists drop the
                                        // same empty entries. With "a,,b", tapping page 1
                                        // therefore opens "b" in the viewer too.
                                        ShowImageActivity.start(this@InfoPublishDetailsActivity.context, images, position)
                                    }
                                })
                            }
                        }
                    }
                })
    }

}
