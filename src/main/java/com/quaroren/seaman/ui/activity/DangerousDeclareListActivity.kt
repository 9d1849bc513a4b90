/*
 * Shows fluid and solid declaration lists as two tabs, shares one search box between them and
 * reloads the visible tab on demand. Each text edit is pushed to both list fragments at once. The
 * search button and every resume after the first call getData only on the tab in view. The add
 * button opens DangerousDeclareActivity on the form that matches the current tab.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.quaroren.seaman.R
import com.quaroren.seaman.entity.DangerousDeclareListEntity
import com.quaroren.seaman.ui.fragment.FluidListFragment
import com.quaroren.seaman.ui.fragment.SolidListFragment
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.ui.adapter.CustomFragmentPagerAdapter
import com.jalravex.fast.frame.fastlib.util.EditUtil

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_dangerous_declare_list.*

/**
@describe 危险品船舶申报
 **/
class DangerousDeclareListActivity : BaseActivity() {

    // Delegates.notNull throws if these are read before they are set; init assigns them before it
    // registers the listeners that call them.
    var solidListFragment: SolidListFragment by Delegates.notNull()
    var fluidListFragment: FluidListFragment by Delegates.notNull()
    var adapter: BaseAdapter<DangerousDeclareListEntity>? = null
    var firstIn: Boolean = true

    override fun layoutRes(): Int = R.layout.activity_dangerous_declare_list

    override fun init(saveInstanceState: Bundle?) {
        title = "危险品船舶申报"
        tb.addRightImageButton(R.mipmap.ic_add_white, R.id.id_topbar_right_img).setOnClickListener {
            // The argument is true when the fluid tab is shown, which makes the declare screen
            // open on its first, fluid page.
            DangerousDeclareActivity.start(context, vp.currentItem == 0)
        }
        solidListFragment = SolidListFragment()
        fluidListFragment = FluidListFragment()
        val list  = arrayListOf<Fragment>(fluidListFragment,solidListFragment)
        val adapter = CustomFragmentPagerAdapter(supportFragmentManager, list)
        adapter.setTitles(arrayListOf("液体危化品" ,"固体危化品"))
        vp.adapter = adapter
        tab.setupWithViewPager(vp)
        EditUtil.setOnTextChangeListener(et_search,object : EditUtil.OnTextChangeListener{
            override fun onTextChanged(data: String, start: Int, before: Int, count: Int) {
                solidListFragment.onEditChange(data)
                fluidListFragment.onEditChange(data)
            }

        })
        iv_search.setOnClickListener {
            // tab 0 holds the fluid list, tab 1 the solid list
            if (vp.currentItem == 0){
                fluidListFragment.getData()
            }else{
                solidListFragment.getData()
            }
        }
    }

    // The first resume comes right after init and is skipped. Later resumes, such as returning
    // from the declare screen opened by the add button, reload the visible list.
    override fun onResume() {
        super.onResume()
        if (firstIn){
            firstIn = false
        }else{
            if (vp.currentItem == 0){
                fluidListFragment.getData()
            }else{
                solidListFragment.getData()
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DangerousDeclareListActivity::class.java))
        }
    }
}
