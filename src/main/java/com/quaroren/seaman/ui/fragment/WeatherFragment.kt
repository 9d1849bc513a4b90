/*
 * Loads the weather for the city saved in preferences, once at start and again on each
 * pull-to-refresh. It fills the text views from the response and stops the refresh indicator. The
 * city is read again on every call, so a city saved later is used from the next refresh.
 */
package com.quaroren.seaman.ui.fragment

import android.os.Bundle
import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseFragment
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.WeatherEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.PreferenceUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_weather.*

/**
 * 天气预报 for the city LocationService saved last.
 */
class WeatherFragment : BaseFragment() {

    override fun layoutRes() = R.layout.fragment_weather

    override fun initData(saveInstanceState: Bundle?) {
        mrl.setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout?) {
                getData()
            }
        })
        getData()
    }

    fun getData() {
        // The city comes from preferences on every request.
        NetUtil.api.weather(PreferenceUtil.getString("city", ""))
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<WeatherEntity>>(activity) {
                    override fun onSuccess(response: BaseResponse<WeatherEntity>) {
                        response.data?.let {
                            tv_city.text = noNull(it.citynm)
                            tv_weather.text = noNull(it.weather)
                            // Labelled fields get a prefix: a temperature of "20℃" shows as 温度:
                            // 20℃.
                            tv_temperature.text = "温度: ${noNull(it.temperature)}"
                            tv_wind.text = "风力: ${noNull(it.wind)}"
                            tv_humidity.text = "湿度: ${noNull(it.humidity)}"
                        }
                        // Runs even when data is null. mrl?. covers the view being gone by the
                        // time the response arrives.
                        mrl?.finishRefresh()
                    }

                    // Only onFail is overridden here. onError keeps DefaultObserver's handling and
                    // does not call finishRefresh in this class.
                    override fun onFail(response: BaseResponse<WeatherEntity>) {
                        super.onFail(response)
                        mrl?.finishRefresh()
                    }
                })
    }
}
