/*
 * Shows a three-column grid of query tiles and sends each tap either straight to a query screen
 * or, for ship-based queries, first to InputShipActivity to pick a ship. The items getter supplies
 * the tiles, and the adapter's binder wires each click by matching the tile name. onActivityResult
 * takes the chosen ship and opens the detail, track or mileage screen. The request codes tie each
 * picker launch to its result, so every ship-based tile needs its own distinct code.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.quaroren.seaman.R
import com.quaroren.seaman.entity.ImageTitleEntity
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.entity.MyShipEntity
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_business_handling.*
import kotlinx.android.synthetic.main.item_img_title.view.*

class DataQueryActivity : BaseActivity() {
    // Request codes 0, 2 and 3 are distinct so onActivityResult can tell which tile opened the
    // picker; tapping the track tile passes 2, and a result returning with 2 opens
    // TrackQueryActivity.
    var SHIP_REQUEST_TYPE_CBXXCX = 0
        private set
    val SHIP_REQUEST_TYPE_GJCX = 2
    val SHIP_REQUEST_TYPE_LCCX = 3
    var adapter: BaseAdapter<ImageTitleEntity>? = null
    override fun layoutRes(): Int {
        return R.layout.activity_business_handling
    }

    override fun init(savedInstanceState: Bundle?) {
        setTitle("数据查询")
        // Three columns lay out the five entries in two rows, three and then two.
        rv.layoutManager = GridLayoutManager(context, 3)
        adapter = BaseAdapter(context, R.layout.item_img_title, items) { view, entity, _ ->
            view.iv.setImageResource(entity?.imgId!!)
            view.tv.text = entity.name
            view.setOnClickListener {
                // Dispatch compares the tile name with the literal strings set in items, so a name
                // changed in only one place falls through to the else branch and only logs.
                when (entity.name) {
                    "船舶信息查询" -> InputShipActivity.startForResult(activity, SHIP_REQUEST_TYPE_CBXXCX)
                    "危化品信息" -> DangerousDataQueryActivity.start(context)
                    "天气" -> WeatherActivity.start(context)
                    "轨迹查询" -> InputShipActivity.startForResult(activity, SHIP_REQUEST_TYPE_GJCX)
                    "里程查询" -> InputShipActivity.startForResult(activity, SHIP_REQUEST_TYPE_LCCX)
                    else -> Logger.e(getString(R.string.unknown_response))
                }
            }
        }
        rv.adapter = adapter
    }

    private val items: ArrayList<ImageTitleEntity>
        get() {
            val list: ArrayList<ImageTitleEntity> = ArrayList()
            list.add(ImageTitleEntity("船舶信息查询", R.mipmap.ic_data_query_chuanboxinxi))
            list.add(ImageTitleEntity("轨迹查询", R.mipmap.hangxingguiji))
            list.add(ImageTitleEntity("里程查询", R.mipmap.lichengchaxun))
            list.add(ImageTitleEntity("危化品信息", R.mipmap.weixianpinchaxun))
            list.add(ImageTitleEntity("天气", R.mipmap.ic_data_query_tianqi))
            return list
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picker closed without returning an intent is ignored whatever its result code.
        if (data == null){
            return
        }
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == SHIP_REQUEST_TYPE_CBXXCX){
                // The picker is expected to return a serialized MyShipEntity under "result_model";
                // the detail screen takes its cbsbh, while track and mileage use shipId.
                val shipEntity = data.getSerializableExtra("result_model") as MyShipEntity
                DataDetailsActivity.start(context,shipEntity.cbsbh)
            }else if (requestCode == SHIP_REQUEST_TYPE_GJCX){
                val myShipEntity = data.getSerializableExtra("result_model") as MyShipEntity
                TrackQueryActivity.start(context,myShipEntity.shipId)
            }else if (requestCode == SHIP_REQUEST_TYPE_LCCX){
                val shipEntity = data.getSerializableExtra("result_model") as MyShipEntity
                ShipMileageActivity.start(context,shipEntity.shipId,shipEntity.shipName)
            }else{
                Logger.e(getString(R.string.unknown_response))
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DataQueryActivity::class.java))
        }
    }
}
