/*
 * Drives a declaration form: it pre-fills fields from the server, keeps two editable row lists,
 * validates the input, and submits everything after the user signs. Rows of both lists are edited
 * in child activities, and each edited row comes back to onActivityResult with its own position,
 * which decides whether it replaces a row or is appended. Submission runs in a fixed order: the
 * button validates and opens SignActivity, the SIGN result triggers getSignShowImg, which opens
 * ShowSignResultActivity, and that screen's SHOW_SIGN result triggers uploadData. Both network
 * submits dereference myShipEntity and mSignPath with !!, so a ship must have been chosen and a
 * signature returned before that chain runs.
 */
package com.quaroren.seaman.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.quaroren.seaman.R
import com.quaroren.seaman.ui.activity.AppendImageActivity
import com.quaroren.seaman.ui.activity.DangerousFluidActivity
import com.quaroren.seaman.ui.activity.FluidWaterActivity
import com.quaroren.seaman.ui.activity.InputPortActivity
import com.quaroren.seaman.ui.activity.InputShipActivity
import com.quaroren.seaman.ui.activity.ShowSignResultActivity
import com.quaroren.seaman.ui.activity.SignActivity
import com.quaroren.seaman.util.UserManager
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.base.BaseFragment
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.contract.interfacies.IDialogInterface
import com.jalravex.fast.frame.fastlib.entity.AppendImageEntity
import com.jalravex.fast.frame.fastlib.entity.CertificationInputDetailsEntity
import com.jalravex.fast.frame.fastlib.entity.DangerousFluidEntity
import com.jalravex.fast.frame.fastlib.entity.DeclareDangrousEntity
import com.jalravex.fast.frame.fastlib.entity.DeclareFluidHistoryEntity
import com.jalravex.fast.frame.fastlib.entity.FluidWaterEntity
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

import kotlinx.android.synthetic.main.fragment_fluid_declare.*

import kotlin.properties.Delegates

class DeclareFluidFragment : BaseFragment() {

    /**
     * initRv must run before any code touches adapter or waterAdapter, because both are
     * Delegates.notNull and throw IllegalStateException if read before assignment.
     */
    override fun initData(saveInstanceState: Bundle?) {
        initRv()
        getCaptainNum()
        setListener()
    }

    /**
     * Pre-fills two identity fields from the certification details. A null crewName or legalNum
     * leaves that field unchanged. A failed request is ignored, so the user simply types the
     * values. The stream is bound to the fragment lifecycle, so callbacks do not touch the views
     * after the fragment is gone.
     */
    fun getCaptainNum() {
        NetUtil.api.certificationInputDetails()
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<CertificationInputDetailsEntity>>(activity) {
                    override fun onSuccess(response: BaseResponse<CertificationInputDetailsEntity>) {
                        response.data?.let {
                            it.crewName?.let {
                                il_cz_sbr.setText(it)
                            }
                            it.legalNum?.let {
                                il_sbrypxbabh.setText(it)
                            }
                        }
                    }

                    override fun onFail(response: BaseResponse<CertificationInputDetailsEntity>) {

                    }
                })
    }

    /**
     * Set only by the INPUT_SHIP result. getHistory, getSignShowImg and uploadData all dereference
     * it with !!.
     */
    var myShipEntity: MyShipEntity? = null
    /**
     * Supplies the port permit flag and the port id to the requests. It comes from the INPUT_PORT
     * result or from the history fill.
     */
    var mPortEntity: PortEntity? = null
    /**
     * The arrive* and load* parts start at the current time and keep the last pick, so each picker
     * reopens on the previous choice. The history fill sets only the field text, not these parts.
     */
    var arriveYear = TimeUtil.currentYear()
    var arriveMonth = TimeUtil.currentMonth()
    var arriveDay = TimeUtil.currentDay()
    var arriveHour = TimeUtil.currentHour()
    var arriveMinute = TimeUtil.currentMinute()
    var loadYear = TimeUtil.currentYear()
    var loadMonth = TimeUtil.currentMonth()
    var loadDay = TimeUtil.currentDay()
    var loadHour = TimeUtil.currentHour()
    var loadMinute = TimeUtil.currentMinute()
    /**
     * Delegates.notNull: reading this before initRv assigns it throws IllegalStateException.
     */
    var adapter: BaseAdapter<DangerousFluidEntity> by Delegates.notNull()
    var waterAdapter: BaseAdapter<FluidWaterEntity> by Delegates.notNull()
    /**
     * Replaced wholesale by the AppendImageActivity result or the history fill. Its img1..img6 are
     * sent with both requests.
     */
    var mAppendEntity = AppendImageEntity()
    /**
     * Path returned by SignActivity. It must be non-null when getSignShowImg and uploadData run.
     */
    var mSignPath: String? = null

    fun initRv() {
        rv.isNestedScrollingEnabled = false
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(context)
        rv_water.isNestedScrollingEnabled = false
        rv_water.setHasFixedSize(true)
        rv_water.layoutManager = LinearLayoutManager(context)
        // Tapping a row opens the editor with that row's entity. The entity carries its position,
        // so the result replaces the same index instead of appending.
        adapter = BaseAdapter(context!!, R.layout.item_add_good_list, ArrayList(), { view, entity, position ->
            entity?.let { item ->
                view.setOnClickListener {
                    DangerousFluidActivity.startForResult(this, item)
                }
                // Example: rows at positions 0, 1 and 2; deleting index 1 leaves 0 and 2, and the
                // renumbering turns them into 0 and 1. Editing the second row then returns
                // position 1, which replaces index 1 rather than being appended.
                view.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                    adapter.removeRes(position)
                    // Renumbered so each position matches its index again for the 1001 result.
                    adapter.data.forEachIndexed { i, goods -> goods.position = i }
                }

            }
        })
        rv.adapter = adapter
        // Every water row shows the same fixed label. Taps and deletes follow the same position
        // scheme as the goods list.
        waterAdapter = BaseAdapter(context!!, R.layout.item_add_good_list, ArrayList(), { view, entity, position ->
            view.findViewById<TextView>(R.id.tv_msg).text = "压载水/污水清单"
            view.setOnClickListener {
                FluidWaterActivity.startForResult(this, entity!!)
            }
            view.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                waterAdapter.removeRes(position)
                // Keeps water positions equal to their indexes, which the FLUID_WATER branch of
                // onActivityResult relies on when it replaces a row.
                waterAdapter.data.forEachIndexed { i, water -> water.position = i }
            }
        })
        rv_water.adapter = waterAdapter
    }

    private fun setListener() {
        il_cm.setClickListener {
            InputShipActivity.startForResult(this)
        }
        ll_add.setOnClickListener {
            // The new entity is built from the current row count, which is one past the last
            // index. Example: with 2 rows the count is 2, and since 2 > 2 is false, the result is
            // appended.
            DangerousFluidActivity.startForResult(this, DangerousFluidEntity(adapter.itemCount))
        }
        ll_append.setOnClickListener {
            AppendImageActivity.startForResult(this, mAppendEntity)
        }
        // Clears only the goods list; the water list and the form fields keep their values.
        tv_reset.setOnClickListener {
            adapter.refreshRes(arrayListOf())
        }
        il_dgs.setClickListener {
            pickArriveTime()
        }
        il_zhsj.setClickListener {
            pickLoadTime()
        }
        il_ddg.setClickListener {
            InputPortActivity.startForResult(fragment)
        }
        ll_water_add.setOnClickListener {
            FluidWaterActivity.startForResult(this, FluidWaterEntity(waterAdapter.itemCount))
        }
        // Checks run in order and the first failure stops with a toast: required fields and
        // formats, at least one goods row, a discharging port on every row, an arrival time in the
        // future and within 48 hours, and a load time not before arrival. SignActivity opens only
        // when all of them pass.
        btn.setOnClickListener {
            if (verifyEnough()) {
                return@setOnClickListener
            }
            if (adapter.data.size < 1) {
                ToastUtil.show("至少添加一件货物")
                return@setOnClickListener
            }
            // Collects 1-based row numbers for the message. Example: rows at indexes 1 and 3 lack
            // a port, so the list is [2, 4] and the toast names "2,4".
            val invalidList = ArrayList<Int>()
            for (i in 0 until adapter.data.size) {
                if (adapter.data[i].dischargingPort.isNullOrEmpty()) invalidList.add(i + 1)
            }
            if (invalidList.isNotEmpty()) {
                val msg = StringBuffer("货物清单中,第")
                for (j in invalidList.indices) {
                    msg.append(invalidList[j])
                    if (j < invalidList.size - 1) {
                        msg.append(",")
                    }
                }
                msg.append("个没有选择卸货港,请点击填写")
                ToastUtil.show(msg.toString())
                return@setOnClickListener
            }
            val stayTime = TimeUtil.millisForDatetime(il_dgs.getValue())
            if (stayTime < TimeUtil.currentTimeMillis()) {
                ToastUtil.show("抵港时间应在大于当前时间")
                return@setOnClickListener
            }
            // 172800000 ms is 48 × 3600 × 1000, which is 48 hours. Example: at 10:00 on day 1,
            // arrivals up to 10:00 on day 3 pass.
            if (stayTime > TimeUtil.currentTimeMillis() + 172800000) {
                ToastUtil.show("距离堤港时间48小时内,方可申报")
                return@setOnClickListener
            }
            val leaveTime = TimeUtil.millisForDatetime(il_zhsj.getValue())
            // Equal times pass; only a load time strictly earlier than arrival is rejected.
            if (leaveTime < stayTime) {
                ToastUtil.show("装/卸货时间必须大于堤港时间")
                return@setOnClickListener
            }
            SignActivity.startForResult(this, SignActivity.FLUID)
        }
    }

    /**
     * Both lists are sent as JSON strings made by Gson from the adapters' current data, so edits
     * made after the preview are included. Runs only from the SHOW_SIGN result. On success it
     * shows the server message, or a default one, then finishes the host activity and closes the
     * preview activity through AppUtil.
     */
    private fun uploadData() {
        val gData = Gson().toJson(adapter.data)
        val wData = Gson().toJson(waterAdapter.data)
        val upload = NetUtil.api.declareFluid(
                il_cm.getValue(),
                il_gj.getValue(),
                il_sfg.getValue(),
                il_ddg.getValue(),
                il_ddg.getData(),
                noNull(mPortEntity?.permitdangerouschemicals),
                noNull(mPortEntity?.id),
                il_dgs.getValue(),
                il_hc.getValue(),
                il_cgzybw.getValue(),
                il_zhsj.getValue(),
                il_jjlxrxm.getValue(),
                il_dh.getValue(),
                il_cz.getValue(),
                il_dzyj.getValue(),
                il_cz_sbr.getValue(),
                il_sbrypxbabh.getValue(),
                cbl_yyxc.intValue,
                il_yhwzdxcs.getValue(),
                cbl_qqzy.intValue,
                UserManager.userInfo?.crewName ?: "",
                il_syr.getValue(),
                cbl_qxyhczy.intValue,
                cbl_syqjj.intValue,
                myShipEntity!!.shipId,
                gData, wData,
                mAppendEntity.img1,
                mAppendEntity.img2,
                mAppendEntity.img3,
                mAppendEntity.img4,
                mAppendEntity.img5,
                mAppendEntity.img6,
                cbl_in_or_out_port.intValue,
                mSignPath!!
        )

        upload.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribe(object : DefaultObserver<BaseResponse<DeclareDangrousEntity>>(activity!!) {
                    override fun onSuccess(response: BaseResponse<DeclareDangrousEntity>) {
                        ToastUtil.show(response.msg ?: "添加成功")
                        activity?.finish()
                        AppUtil.closeActivity(ShowSignResultActivity::class.java.simpleName)
                    }
                })
    }

    /**
     * Sends the same form payload as uploadData minus the port id, and the server answers with a
     * rendered image path. Keep the two argument lists in step when fields change. If data or
     * jpgPath is null, no preview opens and the chain stops before upload.
     */
    private fun getSignShowImg() {
        val gData = Gson().toJson(adapter.data)
        val wData = Gson().toJson(waterAdapter.data)
        NetUtil.api.getFluidSignImg(
                il_cm.getValue(),
                il_gj.getValue(),
                il_sfg.getValue(),
                il_ddg.getValue(),
                il_ddg.getData(),
                noNull(mPortEntity?.permitdangerouschemicals),
                il_dgs.getValue(),
                il_hc.getValue(),
                il_cgzybw.getValue(),
                il_zhsj.getValue(),
                il_jjlxrxm.getValue(),
                il_dh.getValue(),
                il_cz.getValue(),
                il_dzyj.getValue(),
                il_cz_sbr.getValue(),
                il_sbrypxbabh.getValue(),
                cbl_yyxc.intValue,
                il_yhwzdxcs.getValue(),
                cbl_qqzy.intValue,
                UserManager.userInfo?.crewName ?: "",
                il_syr.getValue(),
                cbl_qxyhczy.intValue,
                cbl_syqjj.intValue,
                myShipEntity!!.shipId,
                gData, wData,
                mAppendEntity.img1,
                mAppendEntity.img2,
                mAppendEntity.img3,
                mAppendEntity.img4,
                mAppendEntity.img5,
                mAppendEntity.img6,
                cbl_in_or_out_port.intValue,
                mSignPath!!
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribe(object : DefaultObserver<BaseResponse<DeclareDangrousEntity>>(activity!!) {
                    override fun onSuccess(response: BaseResponse<DeclareDangrousEntity>) {
                        response.data?.let {
                            it.jpgPath?.apply {
                                ShowSignResultActivity.start(this@DeclareFluidFragment, this)
                            }
                        }
                    }
                })

    }

    /**
     * The date dialog opens the time dialog, and the stored parts and field text change only once
     * a time is picked, so leaving the time dialog without a pick keeps the old arrival. Seconds
     * are always 0.
     */
    private fun pickArriveTime() {
        DialogUtil.showDatePickerDialog(activity, arriveYear, arriveMonth, arriveDay, object : IDialogInterface.OnDatePickListener {
            override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                DialogUtil.showTimePickerDialog(activity, arriveHour, arriveMinute, object : IDialogInterface.OnTimePickListener {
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

    /**
     * Same two-step pick as pickArriveTime, writing to the load-time parts and field.
     */
    private fun pickLoadTime() {
        DialogUtil.showDatePickerDialog(activity, loadYear, loadMonth, loadDay, object : IDialogInterface.OnDatePickListener {
            override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                DialogUtil.showTimePickerDialog(activity, loadHour, loadMinute, object : IDialogInterface.OnTimePickListener {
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


    /**
     * Returns true when the form is invalid, which is why the button returns on true. The first
     * failing branch wins, and empty required fields toast their own hint. The phone passes if
     * either the landline or the mobile pattern matches. The email is optional and is checked only
     * when non-empty.
     */
    private fun verifyEnough() = when {

        il_cm.getValue().isEmpty() -> {
            ToastUtil.show(il_cm.hint)
            true
        }

        il_sfg.getValue().isEmpty() -> {
            ToastUtil.show(il_sfg.hint)
            true
        }
        il_ddg.getValue().isEmpty() -> {
            ToastUtil.show(il_ddg.hint)
            true
        }

        il_syr.getValue().isEmpty() -> {
            ToastUtil.show(il_syr.hint)
            true
        }
        il_cgzybw.getValue().isEmpty() -> {
            ToastUtil.show(il_cgzybw.hint)
            true
        }
        il_zhsj.getValue().isEmpty() -> {
            ToastUtil.show(il_zhsj.hint)
            true
        }
        il_jjlxrxm.getValue().isEmpty() -> {
            ToastUtil.show(il_jjlxrxm.hint)
            true
        }
        il_dh.getValue().isEmpty() -> {
            ToastUtil.show(il_dh.hint)
            true
        }
        il_cz_sbr.getValue().isEmpty() -> {
            ToastUtil.show(il_cz_sbr.hint)
            true
        }
        !RegexUtil.checkPhone(il_dh.getValue()) && !RegexUtil.checkMobile(il_dh.getValue()) -> {
            ToastUtil.show("请输入正确电话号码")
            true
        }
        !il_dzyj.isEmpty() && !RegexUtil.checkEmail(il_dzyj.getValue()) -> {
            ToastUtil.show("请输入正确电子邮箱地址")
            true
        }
        else -> false
    }

    /**
     * Null data or a non-OK result is ignored for every request code. The preview screen must
     * therefore return RESULT_OK with a non-null Intent, or the upload never starts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                ConstantCode.DANGEROUS_FLUID -> {
                    val result = data.getParcelableExtra<DangerousFluidEntity>("result_model") ?: return
                    // Example: 3 rows and a result at position 1 replaces index 1; a result at
                    // position 3 is appended.
                    if (adapter.itemCount > result.position) {
                        adapter.data.removeAt(result.position)
                        adapter.data.add(result.position, result)
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.addRes(result)
                    }
                }
                // Name and owner are always overwritten. The home port is written only when
                // present, and the field stays editable only when that port is an empty string.
                // getHistory then may overwrite much of the form.
                ConstantCode.INPUT_SHIP -> {//选择船舶回调
                    myShipEntity = data.getSerializableExtra("result_model") as MyShipEntity
                    il_cm.setText(noNull(myShipEntity?.shipName))
                    il_syr.setText(noNull(myShipEntity?.shipOwner))
                    myShipEntity?.oldHomePort?.let {
                        il_gj.setText(it)
                        il_gj.setEditable(it.isEmpty())
                    }
                    getHistory()
                }
                ConstantCode.INPUT_PORT -> {//选择港口回调
                    val result = data.getSerializableExtra("result_model") as PortEntity
                    il_ddg.setText(result.name)
                    // The port identifier is kept as the field's data and sent alongside the
                    // displayed name.
                    il_ddg.setData(result.identifier)
                    mPortEntity = result
                }
                ConstantCode.FLUID_WATER -> {
                    val result = data.getSerializableExtra("result_model") as FluidWaterEntity
                    if (waterAdapter.itemCount > result.position) {
                        waterAdapter.data.removeAt(result.position)
                        waterAdapter.data.add(result.position, result)
                        waterAdapter.notifyDataSetChanged()
                    } else {
                        waterAdapter.addRes(result)
                    }
                }
                // Storing the path before getSignShowImg matters, because that request
                // dereferences mSignPath.
                ConstantCode.SIGN -> {
                    mSignPath = data.getStringExtra("data")
                    getSignShowImg()
                }
                ConstantCode.SHOW_SIGN -> uploadData()
                // Replaces the attachment holder and refreshes the count shown next to it.
                AppendImageActivity.REQUEST_CODE -> {
                    mAppendEntity = data.getParcelableExtra("data")
                    tv_append_count.text = mAppendEntity.count.toString()
                }
                else -> Logger.e(getString(R.string.unknown_response))
            }
        }
    }

    /**
     * Loads the ship's previous declaration and overwrites most fields with it. The water list is
     * never touched. The goods list is replaced only when liquidsDeclare is present, since that
     * step sits inside its block.
     */
    private fun getHistory() {
        NetUtil.api.declareFluidHistory(myShipEntity!!.shipId)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<DeclareFluidHistoryEntity>>(activity) {
                    override fun onSuccess(response: BaseResponse<DeclareFluidHistoryEntity>) {
                        response.data?.liquidsDeclare?.let {
                            // inOrOutPort is compared as the string "1", while the other flags
                            // below are compared as the integer 1.
                            cbl_in_or_out_port.setValue(it.inOrOutPort == "1")
                            il_sfg.setText(it.departurePort)
                            il_ddg.setText(it.declarePort)
                            il_ddg.setData(it.identifier)
                            mPortEntity = it.dDGPortEntity
                            il_dgs.setText(it.arrivalTime)
                            il_hc.setText(it.voyageNo)
                            il_cgzybw.setText(it.departureBerth)
                            il_zhsj.setText(it.loadingTime)
                            il_cz_sbr.setText(it.master)
                            il_sbrypxbabh.setText(it.certificateNo)
                            il_jjlxrxm.setText(it.emergencyName)
                            il_dh.setText(it.emergencyPhone)
                            il_cz.setText(it.emergencyFax)
                            il_dzyj.setText(it.emergencyEmail)
                            mAppendEntity = it.appendEntity
                            tv_append_count.text = mAppendEntity.count.toString()
                            cbl_qxyhczy.setValue(it.tankWashing == 1)
                            cbl_syqjj.setValue(it.tankWashingDetergent == 1)
                            cbl_yyxc.setValue(it.crudeWashing == 1)
                            cbl_qqzy.setValue(it.gasFreeing == 1)
                            il_yhwzdxcs.setText(it.disposalTons)
                            response.data?.fluidBeanList?.let { adapter.refreshRes(it) }
                        }
                    }
                })
    }

    /**
     * This layout supplies the views reached through the synthetic imports.
     */
    override fun layoutRes(): Int =
            R.layout.fragment_fluid_declare
}
