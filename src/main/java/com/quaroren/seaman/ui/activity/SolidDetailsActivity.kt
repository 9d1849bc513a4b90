/*
 * Shows the details of one solid dangerous-goods declaration, fetched by the declaration id passed
 * in through start. init sets up a list adapter for the declared goods and the attachment row,
 * then calls getData. getData requests the declaration off the main thread. On the main thread it
 * fills the form fields, stores the attachment info and refreshes the goods list. Tapping a goods
 * row opens SolidGoodsDetailsActivity for that item, and tapping the attachment row opens
 * AppendImageDetailsActivity once a response has set appendImageShowEntity.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.widget.InputLayout
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.AppendImageEntity
import com.jalravex.fast.frame.fastlib.entity.SolidDetailsEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SolidDetailsActivity:BaseActivity() {

    companion object {
        /**
         * Opens the screen for one declaration. The id travels under the "data" extra, the same
         * key getData reads back, so both must change together.
         */
        fun start(context: Context, declareId: String) {
            val intent = Intent(context,SolidDetailsActivity::class.java)
            intent.putExtra("data", declareId)
            context.startActivity(intent)
        }
    }

    /**
     * Holds the goods rows of the declaration. It is created empty in init and filled by the
     * success callback in getData.
     */
    var adapter: BaseAdapter<SolidDetailsEntity.DeclareListsBean>? = null
    /**
     * Attachment info from the last successful response. It stays null until then, so taps on the
     * attachment row before data arrives do nothing.
     */
    var appendImageShowEntity : AppendImageEntity?= null

    override fun layoutRes(): Int = R.layout.activity_declare_solid_details
    override fun init(saveInstanceState: Bundle?) {
        setTitle("固体危险品申报详情")
        adapter = BaseAdapter(
                context,
                R.layout.item_add_good_list,
                ArrayList(),
                { holder, data, position ->
                    val delete = holder.findViewById<ImageView>(R.id.iv_delete)
                    delete.visibility = View.GONE
                    holder.setOnClickListener {
                        // Passes the row's bean to the goods details screen, which reads it back
                        // from its "start_model" extra.
                        SolidGoodsDetailsActivity.start(context,data!!)
                    }
                }
        )
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

        findViewById<LinearLayout>(R.id.ll_append).setOnClickListener {
            // Ignores the click while no response has set the attachment info.
            appendImageShowEntity?.let {
                AppendImageDetailsActivity.start(context, it)
            }
        }
        // Runs after the adapter is attached to the RecyclerView, so the response always has a
        // list to refresh.
        getData()
    }


    private fun getData() {
        // Reads the id put by start under the same "data" key.
        val declareId = intent.getStringExtra("data")
        // The request is bound to this activity's lifecycle, runs on the io scheduler and delivers
        // its result on the main thread, where the views may be touched.
        NetUtil.api.solidDetails(declareId)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<SolidDetailsEntity>>(activity){
                    override fun onSuccess(response: BaseResponse<SolidDetailsEntity>) {
                        // If the response has no data or no packagedDeclare, this returns before
                        // touching any view. The fields, the attachment count and the goods list
                        // then all keep their previous content.
                        val packagedDeclare = response.data?.packagedDeclare?: return
                        appendImageShowEntity = packagedDeclare.appendImageShow
                        findViewById<TextView>(R.id.tv_append_count).text = noNull( appendImageShowEntity?.count)
                        findViewById<InputLayout>(R.id.il_cm).setText(noNull( packagedDeclare.shipName))
                        findViewById<InputLayout>(R.id.il_gj).setText(noNull( packagedDeclare.nationality))
                        findViewById<InputLayout>(R.id.il_sfg).setText(noNull( packagedDeclare.departurePort))
                        findViewById<InputLayout>(R.id.il_ddg).setText(packagedDeclare.declarePort)
                        // Maps the direction code: "1" shows 出港 (outbound), and any other value,
                        // null included, shows 进港 (inbound).
                        findViewById<InputLayout>(R.id.il_jcg).setText( if (packagedDeclare.inOrOutPort == "1")"出港" else "进港")
                        findViewById<InputLayout>(R.id.il_dgs).setText(noNull(packagedDeclare.arrivalTime))
                        findViewById<InputLayout>(R.id.il_syr).setText(noNull( packagedDeclare.manager))
                        findViewById<InputLayout>(R.id.il_hc).setText(noNull( packagedDeclare.voyageNo))
                        findViewById<InputLayout>(R.id.il_cgzybw).setText(noNull( packagedDeclare.departureBerth))
                        findViewById<InputLayout>(R.id.il_zhsj).setText(noNull( packagedDeclare.loadingTime))
                        findViewById<InputLayout>(R.id.il_jjlxrxm).setText(noNull( packagedDeclare.emergencyName))
                        findViewById<InputLayout>(R.id.il_dh).setText(noNull( packagedDeclare.emergencyPhone))
                        findViewById<InputLayout>(R.id.il_cz).setText(noNull( packagedDeclare.emergencyFax))
                        findViewById<InputLayout>(R.id.il_dzyj).setText(noNull( packagedDeclare.emergencyEmail))
                        findViewById<InputLayout>(R.id.il_cz_sbr).setText(noNull( packagedDeclare.master))
                        findViewById<InputLayout>(R.id.il_sbrypxbabh).setText(noNull( packagedDeclare.certificateNo))
                        // Replaces the list with the goods from the same response. This only runs
                        // when packagedDeclare was present.
                        adapter?.refreshRes(response.data?.declareLists)
                    }
                })

    }
}
