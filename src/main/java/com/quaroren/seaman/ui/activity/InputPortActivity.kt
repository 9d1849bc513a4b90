/*
 * Lets the user find a port by name through a server search, or optionally type a free port name,
 * and returns the chosen PortEntity to the caller as an activity result. Callers launch it with a
 * startForResult overload. A boolean "data" extra decides whether initTitle adds a top-bar button
 * that wraps the raw search text in a new PortEntity. search fills the list from portList. Tapping
 * a row or the button both end in backResult, which returns the entity and closes the screen.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.activity.base.BaseListSearchActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.entity.PortEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.qmuiteam.qmui.widget.QMUITopBar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InputPortActivity:BaseListSearchActivity<PortEntity>() {
    companion object {
        /**
         * The flag is stored under the "data" key that initTitle reads, and the result comes back
         * with request code ConstantCode.INPUT_PORT.
         */
        fun startForResult(activity: Activity,canInput:Boolean=false) {
            val intent = Intent(activity, InputPortActivity::class.java)
            intent.putExtra("data",canInput)
            activity.startActivityForResult(intent, ConstantCode.INPUT_PORT)
        }
        fun startForResult(fragment: Fragment,canInput:Boolean=false) {
            val intent = Intent(fragment.context, InputPortActivity::class.java)
            intent.putExtra("data",canInput)
            fragment.startActivityForResult(intent, ConstantCode.INPUT_PORT)
        }
        /**
         * This overload puts no "data" extra, so initTitle reads the default false and shows no
         * typed-name button; the caller chooses the request code.
         */
        fun startForResult(activity:Activity,requestCode:Int) {
            activity.startActivityForResult(Intent(activity, InputPortActivity::class.java), requestCode)
        }
    }

    override fun initTitle(): String {
        // The confirm button is added only when the caller passed true, so free-text entry appears
        // only on request.
        if (intent.getBooleanExtra("data",false)) {
            val topBar = findViewById<QMUITopBar>(R.id.tb)
            topBar.addRightTextButton("确定", R.id.id_topbar_right_text).setOnClickListener {
                // Only name is set on the new entity, and it uses the search box text untrimmed,
                // while search trims it; for example "  Ningbo " is returned with its spaces.
                val entity = PortEntity()
                val et: EditText = findViewById<EditText>(R.id.et_search)
                entity.name = et.text.toString()
                backResult(entity)
            }
        }
        return "港口"
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_title_value
    }

    override fun initItem(view: View, item: PortEntity?, position: Int) {
        val textView = view.findViewById<TextView>(R.id.tv_left)
        textView.text = item?.name
        // Tapping a row returns that row's port and ends the screen.
        view.setOnClickListener { view ->
            backResult(item)
        }
    }

    fun backResult(item: PortEntity?) {
        val intent = Intent()
        // The caller reads the entity back under the "result_model" key, and RESULT_OK marks that
        // a port was chosen.
        intent.putExtra("result_model", item!!)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun search() {
        // The query is trimmed before it goes to portList; the request runs on the io scheduler
        // and the result is handled on the main thread.
        NetUtil.api.portList(findViewById<EditText>(R.id.et_search).text.toString().trim())
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<ArrayList<PortEntity>>>(activity) {
                    override fun onSuccess(data: BaseResponse<ArrayList<PortEntity>>) {
                        // Each successful search replaces the list with the ports the server
                        // returned.
                        adapter.refreshRes(data.data)
                    }
                })
    }
}
