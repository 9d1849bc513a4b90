/*
 * A screen that only sets its title and inflates activity_test. start() launches it from a
 * Context.
 */
package com.quaroren.seaman.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity

/**
 * Help page opened from the settings help row.
 */
class TestActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TestActivity::class.java))
        }
    }

    override fun init(saveInstanceState: Bundle?) {
        title = "帮助"
    }

    /**
     * The layout carries all of the page content, and init adds nothing beyond the title.
     */
    override fun layoutRes() = R.layout.activity_test
}
