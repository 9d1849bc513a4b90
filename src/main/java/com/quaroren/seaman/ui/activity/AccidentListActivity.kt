/*
 * Fills the list through BaseListActivity's paging. getData asks for page mPage with 20 rows per
 * page and hands the result to onDataGain, or calls loadFailed on a failed response or an error.
 * Tapping a row fetches that accident's details and shows them as text in a dialog, which can lead
 * on to the photos or the video. The screen takes part in EventBus and reloads when an accident is
 * added.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.quaroren.seaman.R
import com.quaroren.seaman.entity.event.RefreshEvent
import com.quaroren.seaman.ui.activity.base.BaseListActivity
import com.jalravex.fast.frame.fastlib.base.BaseListResponse
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.AccidentDetailsEntity
import com.jalravex.fast.frame.fastlib.entity.AccidentListEntity
import com.jalravex.fast.frame.fastlib.entity.ShowImageEntity
import com.jalravex.fast.frame.fastlib.retrofit.Api
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.ui.activity.ShowImageActivity
import com.jalravex.fast.frame.fastlib.util.MediaUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_base_list.*
import org.greenrobot.eventbus.Subscribe

/**
 * 事故列表: reported accidents, newest first; a row opens its details, the top-bar button files a
 * new report.
 */
class AccidentListActivity : BaseListActivity<AccidentListEntity>() {

    override fun init(saveInstanceState: Bundle?) {
        super.init(saveInstanceState)
        title = "事故列表"
        // The add button only opens the report screen. The list is reloaded later, through
        // refreshEvent.
        tb.addRightImageButton(R.mipmap.ic_add_white, R.id.id_topbar_right_img).setOnClickListener {
            AddAccidentActivity.start(context)
        }
    }

    override fun getData() {
        NetUtil.api.accidentList(mPage, 20, null, null, null)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<BaseListResponse<AccidentListEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<BaseListResponse<AccidentListEntity>>) {
                        onDataGain(response.data)
                    }

                    override fun onFail(response: BaseResponse<BaseListResponse<AccidentListEntity>>) {
                        // Both onFail and onError first run the base handling and then loadFailed,
                        // so a server-side failure and a transport error end the same way for the
                        // list.
                        super.onFail(response)
                        loadFailed()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        loadFailed()
                    }
                })
    }

    override fun getItemLayoutId() = R.layout.item_accident_list

    override fun initItem(view: View, item: AccidentListEntity?, position: Int) {
        // item!! assumes the row is not null. Each field goes through noNull before it is shown.
        view.findViewById<TextView>(R.id.tv_type).text = noNull(item!!.accidentTypeName)
        view.findViewById<TextView>(R.id.tv_report_people).text = "上报人: " + noNull(item.reportPerson)
        view.findViewById<TextView>(R.id.tv_time).text = "事故时间: " + noNull(item.startTimeStr)
        view.findViewById<TextView>(R.id.tv_address).text = "事故地点: " + noNull(item.place)
        // Each tap sends its own details request, using the id captured when the row was bound.
        view.setOnClickListener { details(item.id) }
    }

    private fun details(id: String) {
        NetUtil.api.accidentDetails(id)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<AccidentDetailsEntity>>(activity) {
                    override fun onSuccess(response: BaseResponse<AccidentDetailsEntity>) {
                        // A response without data shows nothing.
                        response.data?.let { showDetails(it) }
                    }
                })
    }

    /**
     * Text in a dialog; photos (comma-separated paths, as AddAccidentActivity sends them) and the
     * video open from its attachment menu.
     */
    private fun showDetails(d: AccidentDetailsEntity) {
        // Blank entries are dropped, so "a.jpg,,b.jpg" gives two paths.
        val images = d.image.noNull().split(",").filter { it.isNotEmpty() }
        // The menu holds only the attachments that exist. Its labels are compared again in the
        // click handler, so the two must stay in step.
        val menu = arrayListOf<String>()
        if (images.isNotEmpty()) menu.add("查看图片")
        if (!d.video.isNullOrEmpty()) menu.add("播放视频")
        val msg = "上报人: ${noNull(d.reportPerson)}\n联系电话: ${noNull(d.phone)}\n事故时间: ${noNull(d.startTimeStr)}\n" +
                "事故地点: ${noNull(d.place)}\n经纬度: ${noNull(d.lng)},${noNull(d.lat)}\n事故详情: ${noNull(d.causeAccident)}"
        // With no attachments the positive button reads 确定 and only closes the dialog. Otherwise
        // it opens the attachment menu.
        DialogUtil.showNormalDialog(activity, noNull(d.accidentTypeName), msg, if (menu.isEmpty()) "确定" else "查看附件", QMUIDialogAction.ActionListener { dialog, _ ->
            dialog.dismiss()
            if (menu.isNotEmpty()) DialogUtil.showMenuDialog(activity, menu, DialogInterface.OnClickListener { _, which ->
                DialogUtil.dismissDialog()
                // Entries are told apart by label, so any entry other than 查看图片 is taken as the
                // video. Images open at index 0.
                if (menu[which] == "查看图片") ShowImageActivity.start(context, ArrayList(images.map { ShowImageEntity(it) }), 0)
                else MediaUtil.playVideo(activity, if (d.video!!.contains("http")) d.video!! else Api.BASE_MEDIA + d.video)
            })
        }, "关闭")
    }

    @Subscribe
    fun refreshEvent(event: RefreshEvent) {
        // 2002: a new accident was filed, reload from page 1.
        if (event.code == RefreshEvent.RefreshCode.ADD_ACCIDENT) {
            // mPage is reset before getData, so the reload asks for the first page.
            mPage = 1
            getData()
        }
    }

    /**
     * Opts this screen into EventBus, which refreshEvent depends on.
     */
    override fun useEventBus() = true

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AccidentListActivity::class.java))
        }
    }
}
