/*
 * Collects and submits a declaration for solid dangerous goods. The form is made of input rows, a
 * goods list edited one item at a time in DangerousSolidActivity, a chosen ship, a chosen port and
 * up to six attached images. Picking a ship fetches that ship's last declaration and fills the
 * whole form from it. Submitting runs a chain of screen results: validation opens SignActivity,
 * the returned signature path triggers a preview request that opens ShowSignResultActivity, and
 * confirming that preview calls uploadData. The shared fields mPortEntity, myShipEntity,
 * mAppendEntity and mSignPath carry the state between these steps.
 */
package com.quaroren.seaman.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView

import com.google.gson.Gson
import com.quaroren.seaman.R
import com.quaroren.seaman.ui.activity.AppendImageActivity
import com.quaroren.seaman.ui.activity.DangerousSolidActivity
import com.quaroren.seaman.ui.activity.InputPortActivity
import com.quaroren.seaman.ui.activity.InputShipActivity
import com.quaroren.seaman.ui.activity.ShowSignResultActivity
import com.quaroren.seaman.ui.activity.SignActivity
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.base.BaseFragment
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.contract.interfacies.IDialogInterface
import com.jalravex.fast.frame.fastlib.entity.AppendImageEntity
import com.jalravex.fast.frame.fastlib.entity.CertificationInputDetailsEntity
import com.jalravex.fast.frame.fastlib.entity.DangerousSolidEntity
import com.jalravex.fast.frame.fastlib.entity.DeclareDangrousEntity
import com.jalravex.fast.frame.fastlib.entity.DeclareSolidHistoryEntity
import com.jalravex.fast.frame.fastlib.entity.MyShipEntity
import com.jalravex.fast.frame.fastlib.entity.PortEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.AppUtil
import com.jalravex.fast.frame.fastlib.util.RegexUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.TimeUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.fragment_solid_declare.*

class DeclareSolidFragment : BaseFragment() {

    // Holds the goods rows. It is assigned in initData, and reading it earlier throws because of
    // the notNull delegate.
    var adapter: BaseAdapter<DangerousSolidEntity> by Delegates.notNull()

    // Image attachments sent as img1 to img6. It is replaced by the AppendImageActivity result or
    // by a fetched history record, and its count is shown in tv_append_count.
    var mAppendEntity = AppendImageEntity()
    // Set by a port pick or by history. It supplies permitdangerouschemicals to both requests and
    // its id to uploadData only.
    var mPortEntity: PortEntity? = null
    // Set only by the ship pick result. Its shipId is force-unwrapped by the history, preview and
    // upload requests.
    var myShipEntity: MyShipEntity? = null

    // Signature path from the signing result. The preview and upload requests force-unwrap it, so
    // it must be set before either runs.
    var mSignPath: String? = null

    override fun initData(saveInstanceState: Bundle?) {

        rv.isNestedScrollingEnabled = false
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(context)
        // Each row's click opens the editor with that entity, and the entity's position field
        // tells onActivityResult which row to replace. The delete handler uses the position
        // captured when the row was bound.
        adapter = BaseAdapter<DangerousSolidEntity>(context!!, R.layout.item_add_good_list, arrayListOf(), { view, entity, position ->
            if (entity != null) {
                view.setOnClickListener {
                    DangerousSolidActivity.startForResult(this, entity)
                }
                view.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                    adapter.removeRes(position)
                    // Renumbered as after an emptied item, so positions match indexes again.
                    adapter.data.forEachIndexed { i, goods -> goods.position = i }
                }
            }
        })

        rv.adapter = adapter
        // Runs once per initData call to prefill the declarant name and training-record number
        // from the certification details.
        getCaptainNum()
        initListener()

    }

    fun getCaptainNum(){
        NetUtil.api
                .certificationInputDetails()
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<CertificationInputDetailsEntity>>(activity) {
                    override fun onSuccess(response: BaseResponse<CertificationInputDetailsEntity>) {
                        // A null payload leaves the form untouched, and each field below is
                        // overwritten only when its value is non-null.
                        val data = response.data  ?: return
                        // 申报人
                        data.crewName?.let { il_cz_sbr.setText(it) }
                        data.legalNum?.let {
                            il_sbrypxbabh.setText(it)
                        }
                    }

                    // A failed lookup is ignored, so both fields keep whatever the user typed.
                    override fun onFail(response: BaseResponse<CertificationInputDetailsEntity>) {

                    }
                })
    }

    private fun initListener() {
        il_cm.setClickListener { InputShipActivity.startForResult(this) }
        // A new item is given position itemCount, one past the last index. The itemCount >
        // position test in onActivityResult then fails, so the item is appended. Example: with 3
        // rows the new item gets 3, 3 > 3 is false, and addRes adds it.
        ll_add.setOnClickListener { DangerousSolidActivity.startForResult(this@DeclareSolidFragment, DangerousSolidEntity(adapter.itemCount)) }
        ll_append.setOnClickListener { AppendImageActivity.startForResult(this@DeclareSolidFragment, mAppendEntity) }
        // Clears only the goods list. Form fields, the ship, the port and the attachments stay as
        // they are.
        tv_reset.setOnClickListener { adapter.refreshRes(arrayListOf()) }
        il_zhsj.setClickListener {
            pickLoadTime()
        }
        il_dgs.setClickListener {
            pickArriveTime()
        }
        il_ddg.setClickListener { InputPortActivity.startForResult(fragment) }

        // Submit runs its checks in order: form validation (verifyData returns true when something
        // failed and has already shown a toast), at least one goods item, a discharge port on
        // every item, then the time rules. Only when all of them pass does it open signing.
        // Nothing is uploaded from this handler.
        btn.setOnClickListener {
            if (verifyData()) {
                return@setOnClickListener
            } else if (adapter.data.size < 1) {
                ToastUtil.show("至少添加一件货物信息")
            } else {
                // Collects one-based item numbers for the message. Example: if items at indexes 0
                // and 2 lack a port, the list is [1, 3] and the toast reads
                // "货物清单中,第1,3个没有选择卸货港,请点击填写".
                val invalidList = mutableListOf<Int>()

                for (i in 0 until adapter.data.size) {
                    if (adapter.data[i].dischargingPort.isNullOrEmpty()) {
                        invalidList.add(i + 1)// 没有数据
                    }
                }
                if (invalidList.isNotEmpty()) {
                    val buffer = StringBuffer("货物清单中,第")
                    for (i in 0 until invalidList.size) {
                        buffer.append(invalidList[i])
                        if (i < invalidList.size - 1) {
                            buffer.append(",")
                        }
                    }
                    buffer.append("个没有选择卸货港,请点击填写")
                    ToastUtil.show(buffer.toString())
                } else {
                    // Arrival time in epoch millis, parsed from the text the arrival picker wrote
                    // into il_dgs.
                    val millisForDatetime = TimeUtil.millisForDatetime(il_dgs.value)

                    // The first matching branch wins. Arrival must not be in the past and must be
                    // at most 172800000 ms (48 × 3600 × 1000) ahead, and the loading time must not
                    // be before arrival. Example: arrival 50 hours from now fails the second
                    // branch. The current time is read again in each branch.
                    when {
                        millisForDatetime < TimeUtil.currentTimeMillis() -> {
                            ToastUtil.show("抵港时间应在大于当前时间")
                        }
                        // 48 hours
                        millisForDatetime > TimeUtil.currentTimeMillis() + 172800000L -> {
                            ToastUtil.show("距离堤港时间48小时内,方可申报")
                        }
                        // The comparison is strict, so a loading time equal to the arrival time
                        // passes.
                        TimeUtil.millisForDatetime(il_zhsj.value) < millisForDatetime -> ToastUtil.show("装/卸货时间必须大于堤港时间")
                        else -> {

                            SignActivity.startForResult(this@DeclareSolidFragment, SignActivity.SOLID)
                        }
                    }
                }
            }
        }
    }

    // Final submission. The goods list is serialized to a JSON string with Gson and sent with
    // every form value, the port data, the ship id, the six image slots, the in/out-port flag and
    // the signature path. The arguments are positional, so their order must match the declareSolid
    // declaration.
    private fun uploadData() {
        // 开始申报
        val json = Gson().toJson(adapter.data)

        NetUtil.api
                .declareSolid(il_cm.value,
                        il_gj.value,
                        il_sfg.value,
                        il_ddg.value,
                        il_ddg.data,
                        mPortEntity?.permitdangerouschemicals.noNull(),
                        mPortEntity?.id.noNull(),
                        il_dgs.value,
                        il_hc.value,
                        il_cgzybw.value,
                        il_zhsj.value,
                        il_jjlxrxm.value,
                        il_dh.value,
                        il_cz.value,
                        il_dzyj.value,
                        il_cz_sbr.value,
                        il_sbrypxbabh.value,
                        myShipEntity!!.shipId,
                        json,
                        mAppendEntity.img1,
                        mAppendEntity.img2,
                        mAppendEntity.img3,
                        mAppendEntity.img4,
                        mAppendEntity.img5,
                        mAppendEntity.img6,
                        cbl_in_or_out_port.intValue,
                        mSignPath!!)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<DeclareDangrousEntity>>(activity!!) {
                    // On success it shows the server message or a default text, finishes the host
                    // activity, and closes ShowSignResultActivity by its simple class name.
                    override fun onSuccess(response: BaseResponse<DeclareDangrousEntity>) {
                        ToastUtil.show(response.msg ?: "提交成功")
                        activity?.finish()
                        AppUtil.closeActivity(ShowSignResultActivity::class.java.simpleName)
                    }
                })
    }

    // Sends the same payload as uploadData except the port id, and asks the server for a rendered
    // image of the signed declaration. When the response has no jpgPath, no preview screen opens.
    private fun getSignShowImg() {
        val json = Gson().toJson(adapter.data)

        NetUtil.api
                .getSolidImg(il_cm.value,
                        il_gj.value,
                        il_sfg.value,
                        il_ddg.value,
                        il_ddg.data,
                        mPortEntity?.permitdangerouschemicals.noNull(),
                        il_dgs.value,
                        il_hc.value,
                        il_cgzybw.value,
                        il_zhsj.value,
                        il_jjlxrxm.value,
                        il_dh.value,
                        il_cz.value,
                        il_dzyj.value,
                        il_cz_sbr.value,
                        il_sbrypxbabh.value,
                        myShipEntity!!.shipId,
                        json,
                        mAppendEntity.img1,
                        mAppendEntity.img2,
                        mAppendEntity.img3,
                        mAppendEntity.img4,
                        mAppendEntity.img5,
                        mAppendEntity.img6,
                        cbl_in_or_out_port.intValue,
                        mSignPath!!)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<DeclareDangrousEntity>>(activity!!) {
                    // ShowSignResultActivity is started from this fragment so that its result
                    // comes back to onActivityResult.
                    override fun onSuccess(response: BaseResponse<DeclareDangrousEntity>) {
                        response.data?.jpgPath?.let { ShowSignResultActivity.start(this@DeclareSolidFragment, it) }
                    }
                })
    }


    // Returns true when the form is invalid. The checks run in a fixed order and only the first
    // failure is reported, using that row's hint as the message. The rows il_gj, il_hc and il_cz
    // are not required here.
    private fun verifyData(): Boolean {
        when {
            il_cm.isEmpty() -> {
                ToastUtil.show(il_cm.hint)
                return true
            }
            il_sfg.isEmpty() -> {
                ToastUtil.show(il_sfg.hint)
                return true
            }
            il_ddg.isEmpty() -> {
                ToastUtil.show(il_ddg.hint)
                return true
            }
            il_dgs.isEmpty() -> {
                ToastUtil.show(il_dgs.hint)
                return true
            }
            il_cgzybw.isEmpty() -> {
                ToastUtil.show(il_cgzybw.hint)
                return true
            }
            il_zhsj.isEmpty() -> {
                ToastUtil.show(il_zhsj.hint)
                return true
            }
            il_cz_sbr.isEmpty() -> {
                ToastUtil.show(il_cz_sbr.hint)
                return true
            }
            il_sbrypxbabh.isEmpty() -> {
                ToastUtil.show(il_sbrypxbabh.hint)
                return true
            }
            il_jjlxrxm.isEmpty() -> {
                ToastUtil.show(il_jjlxrxm.hint)
                return true
            }
            il_dh.isEmpty() -> {
                ToastUtil.show(il_dh.hint)
                return true
            }
            // The emergency phone passes if either the landline check or the mobile check accepts
            // it.
            !RegexUtil.checkPhone(il_dh.value) && !(RegexUtil.checkMobile(il_dh.value)) -> {
                ToastUtil.show("请输入正确电话号码")
                return true

            }
            // Email is optional. It is format-checked only when something has been entered.
            !il_dzyj.isEmpty() && !RegexUtil.checkEmail(il_dzyj.value) -> {
                ToastUtil.show("请输入正确电子邮箱地址")
                return true
            }
            else -> return false
        }
    }

    // Shows a date picker and then a time picker, both opened at the last chosen arrival values,
    // which start at the current time. The arrive fields are assigned only inside the time
    // callback, so dismissing the time dialog keeps the previous values. Seconds are always
    // written as 0.
    private fun pickArriveTime() {
        DialogUtil.showDatePickerDialog(this.activity, arriveYear, arriveMonth, arriveDay, object : IDialogInterface.OnDatePickListener {
            override fun onDatePick(year: Int, month: Int, day: Int, date: String) {

                DialogUtil.showTimePickerDialog(activity, arriveHour, arriveMinute, object : IDialogInterface.OnTimePickListener {
                    @SuppressLint("SetTextI18n")
                    override fun onTimePick(hour: Int, minute: Int) {
                        arriveYear = year
                        arriveMonth = month
                        arriveDay = day
                        arriveHour = hour
                        arriveMinute = minute
                        il_dgs.setText(TimeUtil.ymdhms2Datetime(arriveYear, arriveMonth, arriveDay, arriveHour, arriveMinute, 0))
                    }
                })
            }
        })
    }

    // Same two-step pick as the arrival time, but it stores the load fields and writes the result
    // into il_zhsj.
    private fun pickLoadTime() {
        DialogUtil.showDatePickerDialog(this.activity, loadYear, loadMonth, loadDay, object : IDialogInterface.OnDatePickListener {
            override fun onDatePick(year: Int, month: Int, day: Int, date: String) {

                DialogUtil.showTimePickerDialog(activity, loadHour, loadMinute, object : IDialogInterface.OnTimePickListener {
                    @SuppressLint("SetTextI18n")
                    override fun onTimePick(hour: Int, minute: Int) {
                        loadYear = year
                        loadMonth = month
                        loadDay = day
                        loadHour = hour
                        loadMinute = minute
                        il_zhsj.setText(TimeUtil.ymdhms2Datetime(loadYear, loadMonth, loadDay, loadHour, loadMinute, 0))

                    }
                })
            }
        })
    }


    // Results with null data or a non-OK result code are ignored entirely, even for request codes
    // that read nothing from data.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // goods item edited
                DangerousSolidActivity.REQUEST_CODE -> {
                    // A result without the "data" parcelable is dropped.
                    val result = data.getParcelableExtra<DangerousSolidEntity>("data") ?: return
                    // An item returned with every field empty means removal. It is deleted only if
                    // its position is still in range, and the remaining rows are renumbered. A new
                    // item left empty is not added at all.
                    if (result.allNull()) {
                        if (adapter.itemCount > result.position) {
                            adapter.data.removeAt(result.position)
                            for (i in 0 until adapter.data.size) {
                                adapter.data[i].position = i
                            }
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        // An existing position is replaced in place, while a position at or beyond
                        // the list end is appended.
                        if (adapter.itemCount > result.position) {
                            adapter.data.removeAt(result.position)
                            adapter.data.add(result.position, result)
                            adapter.notifyDataSetChanged()
                        } else {
                            adapter.addRes(result)
                        }
                    }
                }
                // ship chosen
                ConstantCode.INPUT_SHIP -> {
                    myShipEntity = data.getSerializableExtra("result_model") as MyShipEntity
                    il_cm.setText(myShipEntity?.shipName.noNull())
                    il_syr.setText(myShipEntity?.shipOwner.noNull())
                    myShipEntity?.oldHomePort?.let {
                        il_gj.setText(it)
                        // The home-port row is editable only when the ship record has an empty
                        // home port. A null home port leaves both the text and the editable state
                        // unchanged.
                        il_gj.setEditable(it.isEmpty())
                    }
                    // 获取历史纪录
                    NetUtil.api
                            .declareSolidHistory(myShipEntity!!.shipId)
                            .compose(RxLifecycleUtil.bindToLifecycle(this))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : DefaultObserver<BaseResponse<DeclareSolidHistoryEntity>>(activity) {
                                // Overwrites almost the whole form from the ship's last record,
                                // including the port entity, the attachments and the goods list,
                                // so anything typed before picking the ship is lost. The
                                // in/out-port box is checked only when inOrOutPort equals "1".
                                override fun onSuccess(response: BaseResponse<DeclareSolidHistoryEntity>) {
                                    val data = response.data?.packagedDeclare  ?: return
                                    cbl_in_or_out_port.setValue(data.inOrOutPort == "1")
                                    // 离港港
                                    il_sfg.setText(data.departurePort)
                                    il_ddg.setText(data.declarePort)
                                    il_ddg.data = data.identifier

                                    mPortEntity = data.dDGPortEntity
                                    il_dgs.setText(data.arrivalTime)
                                    il_hc.setText(data.voyageNo)
                                    il_cgzybw.setText(data.departureBerth)
                                    il_zhsj.setText(data.loadingTime)
                                    il_cz_sbr.setText(data.master)
                                    il_sbrypxbabh.setText(data.certificateNo)
                                    il_jjlxrxm.setText(data.emergencyName)
                                    il_dh.setText(data.emergencyPhone)
                                    il_cz.setText(data.emergencyFax)
                                    il_dzyj.setText(data.emergencyEmail)
                                    mAppendEntity = data.appendEntity
                                    tv_append_count.text = mAppendEntity.count.toString()
                                    adapter.refreshRes(response.data?.solidBeanList)

                                }
                            })
                }
                // port chosen
                ConstantCode.INPUT_PORT -> {

                    // The port name goes into the visible text, its identifier into il_ddg.data,
                    // and the entity is kept for the permit flag and id sent on upload.
                    val port = data.getSerializableExtra("result_model") as PortEntity
                    il_ddg.setText(port.name)
                    il_ddg.data = port.identifier
                    mPortEntity = port
                }
                // appended images
                AppendImageActivity.REQUEST_CODE -> {
                    // Replaces the whole attachment set with the one returned, then refreshes the
                    // shown count.
                    mAppendEntity = data.getParcelableExtra("data")
                    tv_append_count.text = mAppendEntity.count.toString()
                }
                // signature done
                ConstantCode.SIGN ->{
                    // Storing the path must happen first, because getSignShowImg force-unwraps
                    // mSignPath.
                    mSignPath = data.getStringExtra("data")
                    getSignShowImg()
                }
                // signed result confirmed
                ConstantCode.SHOW_SIGN ->{
                    // Reached after the user confirms the rendered preview, which is the only
                    // place uploadData is called.
                    uploadData()
                }
                else -> {
                    // Unknown request codes are only logged.
                    Logger.e("这里没有处理")
                }
            }
        }
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_solid_declare
    }


    // Picker state for the loading time. It starts at the time the fragment was created and keeps
    // the last pick so the dialogs reopen there.
    var loadYear = TimeUtil.currentYear()
    var loadMonth = TimeUtil.currentMonth()
    var loadDay = TimeUtil.currentDay()
    var loadHour = TimeUtil.currentHour()
    var loadMinute = TimeUtil.currentMinute()

    // Picker state for the arrival time, kept the same way as the loading fields.
    var arriveYear = TimeUtil.currentYear()
    var arriveMonth = TimeUtil.currentMonth()
    var arriveDay = TimeUtil.currentDay()
    var arriveHour = TimeUtil.currentHour()
    var arriveMinute = TimeUtil.currentMinute()


}
