/*
 * A fragment that only inflates fragment_hydrology; initData is empty, so it loads nothing.
 */
package com.quaroren.seaman.ui.activity

import android.os.Bundle
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseFragment

class HydrologyFragment : BaseFragment() {

    override fun initData(saveInstanceState: Bundle?) {
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_hydrology
    }
}
