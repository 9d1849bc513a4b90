/*
 * A searchable list screen whose subclasses give a title, a row layout, a row binder and search(),
 * which runs the query and fills adapter. init sets the title and hint, builds the adapter over an
 * empty list, and adds a vertical divider if hasDivider allows. It then sends three triggers to
 * search(): a tap on the search icon, the keyboard search action, and, when onTextChangeSearch
 * opts in, each edit that leaves non-empty text. Finally searchOnCreate decides whether a search
 * runs at once. These flags are read inside init, so overrides must answer without state that is
 * set later.
 */
package com.quaroren.seaman.ui.activity.base

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.inputmethod.EditorInfo
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.util.EditUtil
import kotlinx.android.synthetic.main.activity_base_list_search.*
import kotlin.properties.Delegates

abstract class BaseListSearchActivity<T> : BaseActivity() {
    /**
     * Assigned in init; reading it before then throws, because of Delegates.notNull.
     */
    var adapter: BaseAdapter<T> by Delegates.notNull()


    //title 标题
    abstract fun initTitle(): String

    //item 布局
    abstract fun getItemLayoutId(): Int

    //item数据
    abstract fun initItem(view: View, item: T?, position: Int)

    override fun layoutRes(): Int {
        return R.layout.activity_base_list_search
    }

    open fun getHint(): String {
        return "请输入搜索内容"
    }

    override fun init(saveInstanceState: Bundle?) {
        setTitle(initTitle())
        et_search.hint = getHint()
        adapter = BaseAdapter(context, getItemLayoutId(), arrayListOf()) { view: View, item: T?, position: Int ->
            initItem(
                    view, item, position)
        }


        with(rv) {
            layoutManager = LinearLayoutManager(getContext())
            // Qualified because inside with(rv) a bare adapter would mean the RecyclerView's own
            // property, assigning it to itself.
            adapter = this@BaseListSearchActivity.adapter
        }

        if (hasDivider()) {
            rv.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }

        iv_search.setOnClickListener { search() }
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                // True consumes the search action; any other action returns false so its default
                // handling still runs.
                true
            } else false
        }

        EditUtil.setOnTextChangeListener(et_search, object : EditUtil.OnTextChangeListener {
            override fun onTextChanged(data: String, start: Int, before: Int, count: Int) {
                // Clearing the field never starts a search, even when auto-search is on.
                if (data.isNotEmpty() && onTextChangeSearch()) {
                    search()
                }
            }
        })

        if (searchOnCreate()) search()
    }

    abstract fun search()

    /**
     * 加载数据时 是否搜索有数据的列表
     */
    open fun searchOnCreate(): Boolean {
        return true
    }

    /**
     * 默认有分割线
     */
    open fun hasDivider(): Boolean {
        return true
    }

    /**
     * 内容变化的时候 是否也要自动搜索
     */
    open fun onTextChangeSearch(): Boolean {
        return false
    }
}
