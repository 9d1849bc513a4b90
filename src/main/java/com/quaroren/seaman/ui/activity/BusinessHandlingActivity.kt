/*
 * Presents a three-column grid of six business tiles and routes each tap in one of three ways:
 * straight to another screen, to a server permission check that opens a list on success, or to
 * InputShipActivity to pick a ship. Tiles that need a ship pass a request code. The chosen
 * MyShipEntity comes back through onActivityResult, which picks the next screen by that code. The
 * tile labels drive both the grid and the click dispatch, so getItems and the when block must use
 * the same strings.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.widget.ImageView
import android.widget.TextView
import com.quaroren.seaman.R
import com.quaroren.seaman.entity.ImageTitleEntity
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.MyShipEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_business_handling.*

class BusinessHandlingActivity : BaseActivity() {

    companion object {
        fun start(context: Context){
            context.startActivity(Intent(context,BusinessHandlingActivity::class.java))
        }
    }

    // Request codes handed to InputShipActivity.startForResult and matched again in
    // onActivityResult; each value must stay distinct.
    val SHIP_REQUEST_TYPE_TZGL = 0
    val SHIP_REQUEST_TYPE_CBBG = 1
    val SHIP_REQUEST_TYPE_GJCX = 2
    val SHIP_REQUEST_TYPE_LCCX = 3

    var adapter: BaseAdapter<ImageTitleEntity>? = null;

    override fun init(saveInstanceState: Bundle?) {
        setTitle("业务办理")
        rv.layoutManager = GridLayoutManager(context,3)
        // Binder for one tile: entity!! requires a non-null item for the icon, while the label and
        // the dispatch use safe calls.
        adapter = BaseAdapter<ImageTitleEntity>(context,R.layout.item_img_title,getItems(),{view,entity,position ->
            view.findViewById<ImageView>(R.id.iv).setImageResource(entity!!.imgId)
            view.findViewById<TextView>(R.id.tv).text = entity?.name
            view.setOnClickListener {
                // Dispatch goes by the visible name, so a tile whose name matches no branch only
                // logs an error.
                when (entity?.name) {
                    "台账管理" -> InputShipActivity.startForResult(activity,SHIP_REQUEST_TYPE_TZGL)
                    "船舶变更" -> InputShipActivity.startForResult(activity,SHIP_REQUEST_TYPE_CBBG)
                    "货物上报" -> CheckReportListActivity.start(context)
                    "通检通认" ->{
                        // The list screen opens only from onSuccess, so this check call must
                        // succeed first; the chain is bound through RxLifecycleUtil to this
                        // activity's lifecycle.
                        NetUtil.api.canTjtr()
                                .compose(RxLifecycleUtil.bindToLifecycle(this@BusinessHandlingActivity))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : DefaultObserver<BaseResponse<String>>(activity){
                                    override fun onSuccess(response: BaseResponse<String>) {

                                        TJTRListActivity.start(context)
                                    }
                                })
                    }
                    "危险品船舶申报" -> {
                        // Same permission gate as the previous branch, calling canDangerousDeclare
                        // before DangerousDeclareListActivity is opened.
                        NetUtil.api.canDangerousDeclare()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(RxLifecycleUtil.bindToLifecycle(this@BusinessHandlingActivity))
                                .subscribe(object : DefaultObserver<BaseResponse<String>>(activity){
                                    override fun onSuccess(response: BaseResponse<String>) {
                                        DangerousDeclareListActivity.start(context)
                                    }
                                })
                    }
                    "配员核查" ->{
                        ManningVerificationActivity.start(context)
                    }
                    else ->{Logger.e(getString(R.string.unknown_response))}
                }
            }
        })

        rv.adapter = adapter
    }

    // The insertion order sets the grid order: with three columns the six tiles fill two rows, the
    // first three on top.
    private fun getItems(): ArrayList<ImageTitleEntity> {
        val list = ArrayList<ImageTitleEntity>()
        list.add(ImageTitleEntity("台账管理", R.mipmap.ic_bus_tzgl))
        list.add(ImageTitleEntity("通检通认", R.mipmap.ic_business_tjtr))
        list.add(ImageTitleEntity("危险品船舶申报", R.mipmap.ic_business_sb))
        list.add(ImageTitleEntity("配员核查", R.mipmap.ic_business_dcbg))
        list.add(ImageTitleEntity("船舶变更", R.mipmap.ic_business_cbhx))
        list.add(ImageTitleEntity("货物上报", R.mipmap.ic_qishiganghuowuxinxi))
        return list
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A return without data carries no ship, so nothing is opened.
        if(data == null){return}
        if(resultCode == Activity.RESULT_OK){
            // Each branch reads the same "result_model" extra as a MyShipEntity and forwards it,
            // or its id and name, to the screen for that request code; any code outside the four
            // logs an error.
            if(requestCode == SHIP_REQUEST_TYPE_TZGL){
                val entity = data.getSerializableExtra("result_model") as MyShipEntity
                StandingBookMaintainActivity.start(context, entity) }
            else if(requestCode == SHIP_REQUEST_TYPE_CBBG) { val entity = data.getSerializableExtra("result_model") as MyShipEntity
                ShipChangeShowActivity.start(context, entity)  }
            else if(requestCode == SHIP_REQUEST_TYPE_GJCX) { val entity = data.getSerializableExtra("result_model") as MyShipEntity
                TrackQueryActivity.start(context,entity.shipId)
            }
            else if(requestCode == SHIP_REQUEST_TYPE_LCCX){
                val entity = data.getSerializableExtra("result_model") as MyShipEntity
                ShipMileageActivity.start(context,entity.shipId,entity.shipName)
            }
            else{Logger.e(getString(R.string.unknown_response))}
        }
    }

    override fun layoutRes() = R.layout.activity_business_handling
}
