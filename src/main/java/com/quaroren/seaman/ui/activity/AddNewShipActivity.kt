/*
 * Collects a new ship's details in a form, checks them field by field and submits them with
 * addNewShip. Ship type and home port are not typed but chosen in separate picker activities.
 * onActivityResult writes each picked name as the field's visible text and its code as the field's
 * data, and the submit step sends that data. On success a RefreshEvent with ADD_NEW_SHIP is posted
 * on the default EventBus and the activity finishes.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.quaroren.seaman.R
import com.quaroren.seaman.entity.event.RefreshEvent
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.entity.HomePortEntity
import com.jalravex.fast.frame.fastlib.entity.ShipTypeEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_add_new_ship.*

import org.greenrobot.eventbus.EventBus

import java.util.regex.Pattern

class AddNewShipActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AddNewShipActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun layoutRes() = R.layout.activity_add_new_ship

    override fun init(saveInstanceState: Bundle?) {
        setTitle("添加船舶")

        // Opens the ship type picker; the chosen value comes back through onActivityResult rather
        // than through this listener.
        il_ship_type.setClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                ShipTypeActivity.startForResult(activity)
            }
        })

        il_home_port.setClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                HomePortActivity.startForResult(activity)
            }
        })

        // Fields are checked in form order, and the handler stops at the first one whose
        // verifyValue() returns true. The request is built only after every check has passed.
        btn.setOnClickListener {
            if (il_name_cn.verifyValue()) return@setOnClickListener
            if (il_name_en.verifyValue()) return@setOnClickListener
            if (il_ship_code.verifyValue()) return@setOnClickListener
            // Pattern.matches needs the whole value to match: CN followed by exactly eleven
            // digits. So CN12345678901 (13 characters) passes, while CN1234567890 and
            // cn12345678901 are rejected with a toast.
            if (!Pattern.matches("^CN\\d{11}$", il_ship_code.value)) {
                ToastUtil.show("船舶识别号必须以CN开头,十一位数字结尾")
                return@setOnClickListener
            }
            if (il_nine_code.verifyValue()) return@setOnClickListener
            // Only the length is checked, not the characters. Any nine characters pass, while a
            // value of eight or ten characters is rejected with a toast.
            if (il_nine_code.value.length != 9) {
                ToastUtil.show("九位码必须为九位")
                return@setOnClickListener
            }
            if (il_ship_length.verifyValue()) return@setOnClickListener
            if (il_ship_width.verifyValue()) return@setOnClickListener
            if (il_ship_depth.verifyValue()) return@setOnClickListener
            if (il_ship_type.verifyValue()) return@setOnClickListener
            if (il_total_ton.verifyValue()) return@setOnClickListener
            if (il_net_ton.verifyValue()) return@setOnClickListener
            if (il_dead_weight_ton.verifyValue()) return@setOnClickListener
            if (il_link.verifyValue()) return@setOnClickListener
            if (il_home_port.verifyValue()) return@setOnClickListener

            // Text fields send their typed value, while ship type and home port send the code
            // stored by setData in onActivityResult. The checkbox is sent as 1 when checked and 0
            // otherwise.
            NetUtil.api.addNewShip( il_name_cn.value,
                                    il_name_en.value,
                                    il_ship_code.value,
                                    il_nine_code.value,
                                    il_ship_length.value,
                                    il_ship_width.value,
                                    il_ship_depth.value,
                                    il_ship_type.data,
                                    il_total_ton.value,
                                    il_net_ton.value,
                                    il_dead_weight_ton.value,
                                    il_link.value,
                                    il_home_port.data,
                                    if(cb_add.isChecked)1 else 0)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                    override fun onSuccess(response: BaseResponse<String>) {
                        ToastUtil.show(response.msg?:"添加成功")
                        // Tells EventBus subscribers of RefreshEvent that a ship was added; it is
                        // posted before finish closes this screen.
                        EventBus.getDefault().post(RefreshEvent(RefreshEvent.RefreshCode.ADD_NEW_SHIP))
                        finish()
                    }
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The method returns when no Intent came back. Otherwise only RESULT_OK results whose
        // request code matches one of the two ConstantCode cases are applied.
        data ?: return
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // home port picker result
                ConstantCode.HOME_PORT -> {
                    // The picker returns its selection as a Serializable under result_model; the
                    // as cast throws if a different type is stored there.
                    val port = data.getSerializableExtra("result_model") as HomePortEntity
                    il_home_port.setText(port.itemNameCn)
                    // The visible text is the Chinese port name, but the code set here is what the
                    // submit step sends as il_home_port.data.
                    il_home_port.setData(port.code)
                }
                // ship type picker result
                ConstantCode.SHIP_TYPE -> {
                    val shipType = data.getSerializableExtra("result_model") as ShipTypeEntity
                    il_ship_type.setText(shipType.smallTypeName)
                    // As with the port, the small type name is shown and the small type code is
                    // kept as the data that is submitted.
                    il_ship_type.setData(shipType.smallTypeCode)
                }
            }
        }
    }
}
