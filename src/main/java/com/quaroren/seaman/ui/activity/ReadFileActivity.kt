/*
 * Shows a remote document inside a com.tencent.smtt WebView by loading it through the online
 * Office viewer. start puts the file URL into the "url" extra, and init reads it back, applies the
 * shared WebView settings and attaches two clients. viewClient shows and hides the progress bar
 * around each page load, while chromeClient feeds progress values to the bar, copies the page
 * title into the toolbar and turns JavaScript alerts into app dialogs.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import com.quaroren.seaman.R
import com.quaroren.seaman.util.WebViewUtil
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.orhanobut.logger.Logger
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import kotlinx.android.synthetic.main.activity_read_file.*

/**
 * Describe:查看文件
 */
class ReadFileActivity : BaseActivity() {

    override fun layoutRes(): Int = R.layout.activity_read_file

    companion object {
        fun start(context: Context, fileUrl: String) {
            val starter = Intent(context, ReadFileActivity::class.java)
            // This key must match the one read in init.
            starter.putExtra("url", fileUrl)
            context.startActivity(starter)
        }
    }

    internal var viewClient: WebViewClient = object : WebViewClient() {
        //当页面开始加载时执行
        override fun onPageStarted(webView: WebView, url: String, bitmap: Bitmap?) {
            super.onPageStarted(webView, url, bitmap)
            pb.visibility = View.VISIBLE
        }

        //当页面加载结束时执行
        override fun onPageFinished(webView: WebView?, url: String?) {
            super.onPageFinished(webView, url)
            pb.visibility = View.GONE
            // Resetting progress to 0 keeps the next page load from starting with a full bar.
            pb.progress = 0
        }

    }


    /**
     * 处理网页弹窗、加载进度和页面标题
     */
    internal var chromeClient: WebChromeClient = object : WebChromeClient() {

        //拦截页面内提示框
        override fun onJsAlert(webView: WebView?, url: String?, message: String?, jsResult: JsResult?): Boolean {
            // Shows the page's alert text in an app dialog with one confirm button.
            DialogUtil.showNormalDialog(activity, "网页弹窗", message!!, "确定", QMUIDialogAction.ActionListener { dialog, _ ->
                dialog.dismiss()
                // confirm() marks the alert as closed, so the page script waiting on it can
                // continue.
                jsResult!!.confirm()
            }, "", false)
            // Returning true tells the WebView that the alert was handled, so it shows no dialog
            // of its own.
            return true
        }

        //获取当前加载进度
        override fun onProgressChanged(webView: WebView?, progress: Int) {
            pb.progress = progress
        }

        //获取页面顶部标题
        override fun onReceivedTitle(webView: WebView?, title: String?) {
            super.onReceivedTitle(webView, title)
            // Once it arrives, the page title replaces the title that init set.
            tb.setTitle(title)
        }
    }


    override fun init(saveInstanceState: Bundle?) {
        setTitle("阅读文件")
        WebViewUtil.normalSetting(wv)
        wv.webViewClient = viewClient
        wv.webChromeClient = chromeClient
        // The file URL is appended unchanged as the viewer's src parameter, so the viewer fetches
        // the document itself and must be able to reach it.
        val getAndroidFileReadUrl = "https://view.officeapps.live.com/op/view.aspx?src=" + intent.getStringExtra("url")
        Logger.e(getAndroidFileReadUrl)
        wv.loadUrl(getAndroidFileReadUrl)
    }

}
