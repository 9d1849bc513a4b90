/*
 * Runs a screen where the user applies for a ship inspection. On start it fetches the eligibility
 * results for the ship in the intent and shows each one as a pass or fail field with a gray or red
 * message. Picking a station triggers a station check, and once a date and a station are both set
 * it triggers a busy-index lookup. These callbacks write the field texts and set mStationId and
 * mBusyPass. The submit button reads all of that state back before it sends the application and
 * closes the screen.
 */
package com.quaroren.seaman.ui.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.widget.CheckBooleanLayout
import com.quaroren.seaman.ui.widget.InputLayout
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.contract.interfacies.IDialogInterface
import com.jalravex.fast.frame.fastlib.entity.ApplyDataEntity
import com.jalravex.fast.frame.fastlib.entity.BusyIndexEntity
import com.jalravex.fast.frame.fastlib.entity.StationEntity
import com.jalravex.fast.frame.fastlib.entity.VerifyStationEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.TimeUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.properties.Delegates

import timber.log.Timber

/**
 * Submit validation reads the texts that the callbacks write into the fields, so the visible field
 * values are the record of which checks passed.
 */
class ApplyVerifyActivity : BaseActivity() {
    companion object {

        /**
         * The ship id goes under the extra key "data", which init reads back with the same key, so
         * the two keys must stay in sync.
         */
        fun start(context: Context, shipId: String) {
            var intent = Intent(context, ApplyVerifyActivity::class.java)
            intent.putExtra("data", shipId)
            context.startActivity(intent)
        }
    }

    /**
     * Delegates.notNull throws if this is read before init assigns it, so it must not be used
     * before init runs.
     */
    var shipId: String by Delegates.notNull()
    /**
     * Stays null until a station is picked from the bottom sheet; verifyStation dereferences it
     * with !!, and submit checks it before doing the same.
     */
    var mStationId: String? = null

    /**
     * These seed the date picker and are overwritten on each pick, so the picker reopens on the
     * last chosen date rather than today.
     */
    var mYear = TimeUtil.currentYear()
    var mMonth = TimeUtil.currentMonth()
    var mDay = TimeUtil.currentDay()
    /**
     * Submit gate set only by getBusyIndex; it starts false, so the user cannot submit until a
     * busy-index response has passed.
     */
    var mBusyPass = false;
    /**
     * Each check has a Yes message, shown in gray when the check passes, and a Not message, shown
     * in red when it fails.
     */
    val mMsgYesCblxjy = "需船舶类型满足可通检类型"
    val mMsgNotCblxjy = "当前船舶类型不在可通检范围"
    val mMsgYesCjdqjy = "距离船检证书到期一个月内尚可检验"
    val mMsgNotCjdqjy = "超过可通检的时间限定"
    val mMsgYesTstjsqys = "船舶通检不能同时在两个站点提交申请"
    val mMsgNotTstjsqys = "存在尚未处理的申请"
    val mMsgYesJybhgys = "上次检验不合格，只能在原申请站点申请"
    val mMsgNotJybhgys = "上次检验不合格，只能在上次申请的站点申请"
    val mMsgYesJtfmqd = "船舶加入静态负面清单将不能够进行检验"
    val mMsgNotJtfmqd = "当前船舶存在于静态负面清单"
    val mMsgYesDtfmqd = "船舶加入动态负面清单在限定的范围内无法检修检验"
    val mMsgNotDtfmqd = "当前船舶存在负面清单中"


    override fun layoutRes(): Int {
        return R.layout.activity_apply_verify
    }

    override fun init(saveInstanceState: Bundle?) {
        setTitle("申请校验")
        shipId = intent.getStringExtra("data")
        // The request is bound to the activity lifecycle and observed on the main thread, so the
        // callback can touch views directly.
        NetUtil.api.applyData(shipId).compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<ApplyDataEntity>>(activity) {
                    override fun onSuccess(response: BaseResponse<ApplyDataEntity>) {

                        // If data is null, no field is written and the five checks keep whatever
                        // text the layout gives them.
                        response.data?.apply {
                            // Each check follows the same pattern; for example, if isIsShipType()
                            // is false the field shows getPassed(false), the message turns red,
                            // and submit later stops at the ship-type check.
                            findViewById<InputLayout>(R.id.il_ship_type).text = getPassed(isIsShipType())
                            findViewById<TextView>(R.id.tv_msg_cblxjy).text = if (isIsShipType()) mMsgYesCblxjy else mMsgNotCblxjy
                            findViewById<TextView>(R.id.tv_msg_cblxjy).setTextColor(if (isIsShipType()) resources.getColor(R.color.gray) else resources.getColor(R.color.red))
                            findViewById<InputLayout>(R.id.il_bv_expire).text = getPassed(isIsExpiryTime())
                            findViewById<TextView>(R.id.tv_msg_cjdqjy).text = if (isIsExpiryTime) mMsgYesCjdqjy else mMsgNotCjdqjy
                            findViewById<TextView>(R.id.tv_msg_cjdqjy).setTextColor(if (isIsExpiryTime()) resources.getColor(R.color.gray) else resources.getColor(R.color.red))
                            findViewById<InputLayout>(R.id.il_verify_back).text = getPassed(isIsTestResult())
                            findViewById<TextView>(R.id.tv_msg_jybhgys).text = if (isIsTestResult) mMsgYesJybhgys else mMsgNotJybhgys
                            findViewById<TextView>(R.id.tv_msg_jybhgys).setTextColor(if (isIsTestResult) resources.getColor(R.color.gray) else resources.getColor(R.color.red))
                            findViewById<InputLayout>(R.id.il_negative_static).text = getPassed(isIsGeneralListStatic())
                            findViewById<TextView>(R.id.tv_msg_jtfmqd).text = if (isIsGeneralListStatic) mMsgYesJtfmqd else mMsgNotJtfmqd
                            findViewById<TextView>(R.id.tv_msg_jtfmqd).setTextColor(if (isIsGeneralListStatic) resources.getColor(R.color.gray) else resources.getColor(R.color.red))
                            findViewById<InputLayout>(R.id.il_negative_dynamic).text = getPassed(isIsGeneralList())
                            findViewById<TextView>(R.id.tv_msg_dtfmqd).text = if (isIsGeneralList) mMsgYesDtfmqd else mMsgNotDtfmqd
                            findViewById<TextView>(R.id.tv_msg_dtfmqd).setTextColor(if (isIsGeneralList) resources.getColor(R.color.gray) else resources.getColor(R.color.red))
                        }
                    }
                })

        // Listeners are wired right after the request starts, so the user can pick a date or
        // station before the eligibility results arrive.
        initListener()
    }

    private fun initListener() {
        // Each pick stores the date parts, shows the date text and, if a station is already set,
        // refreshes the busy index for the new date.
        findViewById<InputLayout>(R.id.il_appoint_time).clickListener = View.OnClickListener {
            DialogUtil.showDatePickerDialog(activity, mYear, mMonth, mDay, object : IDialogInterface.OnDatePickListener {
                override fun onDatePick(year: Int, month: Int, day: Int, date: String) {

                    mYear = year
                    mMonth = month
                    mDay = day


                    findViewById<InputLayout>(R.id.il_appoint_time).text = date
                    // The busy-index request needs the station id, so it only runs when a station
                    // is present; otherwise the station listener runs it later.
                    if (!findViewById<InputLayout>(R.id.il_station).isEmpty()) {
                        getBusyIndex()
                    }
                }
            })

        }
        findViewById<InputLayout>(R.id.il_station).clickListener = View.OnClickListener {
            // The station list is fetched again on every tap rather than cached.
            NetUtil.api.stationList()
                    .compose(RxLifecycleUtil.bindToLifecycle(this@ApplyVerifyActivity))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<BaseResponse<java.util.ArrayList<StationEntity>>>(activity) {
                        override fun onSuccess(response: BaseResponse<java.util.ArrayList<StationEntity>>) {
                            response.data?.apply {
                                // Names are added in list order, so the sheet position maps
                                // straight back to the same StationEntity below.
                                val names = ArrayList<String>()
                                forEach {
                                    names.add(it.name)
                                }
                                DialogUtil.showBottomSheet(activity, names, "", object : DialogUtil.OnSheetItemClickListener {
                                    @SuppressLint("SetTextI18n")
                                    override fun onClick(dialog: Dialog, position: Int, tag: String) {
                                        findViewById<InputLayout>(R.id.il_station).text = tag
                                        // The entity is looked up in the received list by
                                        // position, the same index as in names.
                                        var stationEntity = get(position)
                                        mStationId = stationEntity.id

                                        Timber.e("name=${findViewById<InputLayout>(R.id.il_station).value}   id=$mStationId")
                                        findViewById<TextView>(R.id.tv_msg_xzzd).setVisibility(View.VISIBLE)
                                        // The selected station's working days and hours appear
                                        // under the field.
                                        findViewById<TextView>(R.id.tv_msg_xzzd).setText("工作时间:${stationEntity.workingDay}  ${stationEntity.workingHours}")
                                        dialog.dismiss()
                                        // Runs only after mStationId is assigned above, because
                                        // verifyStation dereferences it with !!.
                                        verifyStation()
                                        // This mirrors the date listener, so the busy index
                                        // refreshes whichever of date or station is chosen last.
                                        if (!findViewById<InputLayout>(R.id.il_appoint_time).isEmpty()) {
                                            getBusyIndex()
                                        }
                                    }
                                })
                            }
                        }
                    })

        }
        // Checks run in a fixed order; the first failure shows a toast and stops submission, so at
        // most one message appears per tap.
        findViewById<Button>(R.id.btn).setOnClickListener {
            // These comparisons use the exact pass text returned by getPassed, so that text and
            // these checks must change together.
            if (findViewById<InputLayout>(R.id.il_ship_type).value != "通过") {
                ToastUtil.show("船舶类型校验未通过")
                return@setOnClickListener
            }
            if (findViewById<InputLayout>(R.id.il_bv_expire).value != "通过") {
                ToastUtil.show("船舶到期校验未通过")
                return@setOnClickListener
            }
            if (findViewById<InputLayout>(R.id.il_verify_back).value != "通过") {
                ToastUtil.show("校验不合格约束未通过")
                return@setOnClickListener
            }
            if (findViewById<InputLayout>(R.id.il_negative_static).value != "通过") {
                ToastUtil.show("负面清单未通过")
                return@setOnClickListener
            }
            if (findViewById<InputLayout>(R.id.il_negative_dynamic).value != "通过") {
                ToastUtil.show("动态负面清单未通过")
                return@setOnClickListener
            }

            // The field's hint doubles as the prompt shown when the date is missing.
            if (findViewById<InputLayout>(R.id.il_appoint_time).isEmpty()) {

                ToastUtil.show(findViewById<InputLayout>(R.id.il_appoint_time).hint)
                return@setOnClickListener
            }
            if (mStationId.isNullOrEmpty()) {
                ToastUtil.show("请选择站点")
                return@setOnClickListener
            }
            // This field is written only by verifyStation, so it fails until a station has been
            // picked and verified.
            if (findViewById<InputLayout>(R.id.il_apply_restrain).value != "通过") {
                ToastUtil.show("同时提交申请约束未通过")
                return@setOnClickListener
            }
            if (findViewById<InputLayout>(R.id.il_phone).isEmpty()) {
                ToastUtil.show(findViewById<InputLayout>(R.id.il_phone).hint)
                return@setOnClickListener
            }
            // Because getBusyIndex resets this flag before each request, a submit tapped while a
            // lookup is pending is rejected.
            if (!mBusyPass) {
                ToastUtil.show("预约时间忙碌指数过高,请预约其他时间")
                return@setOnClickListener
            }

            // checked = morning slot, unchecked = afternoon slot
            var date = if (findViewById<CheckBooleanLayout>(R.id.cbl_ap).value) " 上午09:00-12:00" else " 下午13:00-15:00"

            // The station id's !! cannot fail here because the isNullOrEmpty check above returns
            // early when it is missing.
            NetUtil.api.applyVerify(shipId, findViewById<InputLayout>(R.id.il_phone).value,
                    findViewById<InputLayout>(R.id.il_appoint_time).value,
                    date
                    , mStationId!!, findViewById<InputLayout>(R.id.il_station).value)
                    .compose(RxLifecycleUtil.bindToLifecycle(this@ApplyVerifyActivity))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                        override fun onSuccess(response: BaseResponse<String>) {
                            // Shows the server's message, or a default when it is null, then
                            // closes the screen.
                            ToastUtil.show(response.msg ?: "上传成功")
                            finish()
                        }
                    })
        }


    }

    /**
     * The last response sets mBusyPass, which stays false until it arrives. A missing body counts as
     * busy, so submit stays blocked.
     */
    fun getBusyIndex() {
        mBusyPass = false
        // The date sent is the displayed date text, not the stored year, month and day fields.
        NetUtil.api.BusyIndex(mStationId, findViewById<InputLayout>(R.id.il_appoint_time).value)
                .compose(RxLifecycleUtil.bindToLifecycle(this@ApplyVerifyActivity))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<BusyIndexEntity>>(activity) {
                    override fun onSuccess(response: BaseResponse<BusyIndexEntity>) {

                        // The busy value is shown whatever its result, and the color below
                        // reflects pass or fail.
                        findViewById<TextView>(R.id.tv_msg_busy_index).text = "忙碌指数: ${noNull(response.data?.busyIndex)}"
                        // A null body or flag counts as busy, which keeps submit blocked.
                        mBusyPass = response.data?.isIsBusyIndex ?: false
                        findViewById<TextView>(R.id.tv_msg_busy_index).setTextColor(if (mBusyPass) resources.getColor(R.color.gray) else resources.getColor(R.color.red))
                    }
                })
    }

    /**
     * Checks whether this ship may apply at the chosen station; it must be called only after
     * mStationId is set.
     */
    fun verifyStation() {
        NetUtil.api.verifyStation(shipId, mStationId!!)
                .compose(RxLifecycleUtil.bindToLifecycle(this@ApplyVerifyActivity))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<VerifyStationEntity>>(activity) {
                    override fun onSuccess(response: BaseResponse<VerifyStationEntity>) {
                        // A missing body is treated as not allowed, the same as an explicit false.
                        val workable = response.data?.isIsWorkStation ?: false
                        findViewById<InputLayout>(R.id.il_apply_restrain).text = getPassed(workable)
                        findViewById<TextView>(R.id.tv_msg_tstjsqys).text = if (workable) mMsgYesTstjsqys else mMsgNotTstjsqys
                        findViewById<TextView>(R.id.tv_msg_tstjsqys).setTextColor(if (workable) resources.getColor(R.color.gray) else resources.getColor(R.color.red))
                    }

                    // On failure the field is marked failed and the message turns red, but the
                    // message text itself is left unchanged.
                    override fun onFail(response: BaseResponse<VerifyStationEntity>) {
                        super.onFail(response)
                        findViewById<InputLayout>(R.id.il_apply_restrain).text = getPassed(false)
                        findViewById<TextView>(R.id.tv_msg_tstjsqys).setTextColor(resources.getColor(R.color.red))
                    }
                })
    }

    /**
     * Returns the text written into each check field; submit compares those fields against the
     * pass text, so both sides depend on this exact string.
     */
    fun getPassed(passed: Boolean): String {
        return if (passed) "通过" else "未通过"
    }
}
