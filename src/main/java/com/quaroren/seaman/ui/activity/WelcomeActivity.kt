/*
 * Shows three full-screen welcome images in vp and then moves on to the login screen after a
 * permission request. The user leaves either by tapping tv_click, which appears only on the last
 * page, or by tapping the last page itself without dragging. Both paths go through startMain,
 * which asks for location and phone-state permissions, opens LoginActivity and closes this screen.
 */
package com.quaroren.seaman.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.adapter.ImageViewPageAdapter
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.util.load.ImageLoader
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity : BaseActivity() {

    // The value is 0 after a press with no movement and 1 once a move event arrives. It is read on
    // release to tell a tap from a swipe.
    private var flagTouch = 0

    override fun init(saveInstanceState: Bundle?) {
        // With three pages, a limit of 3 keeps every page's view alive instead of rebuilding it.
        vp.offscreenPageLimit = 3
        vp.adapter = ImageViewPageAdapter(getImgs())
        vp.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                when(event.action){
                    MotionEvent.ACTION_DOWN-> flagTouch= 0
                    MotionEvent.ACTION_MOVE-> flagTouch=1
                    MotionEvent.ACTION_UP ->{
                        if (flagTouch==0 && vp.currentItem==2) startMain()
                    }
                }
                // Returning false leaves the event to vp, so swiping still works alongside the tap
                // check.
                return false
            }
        })
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The last index is count minus one, which is 2 for the three images from getImgs.
                if (position==vp.adapter?.count!!-1){
                    tv_click.visibility = View.VISIBLE
                }else{
                    tv_click.visibility = View.GONE
                }
            }
        })
        tv_click.setOnClickListener{ startMain() }
    }

    /**
     * 跳转到登录页
     */
    private fun startMain(){
        RxPermissions(this)
                .request(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE).subscribe{
                    // The subscriber ignores the emitted grant result, so navigation happens once
                    // the request completes, whether permissions were granted or denied. finish
                    // removes this screen from the back stack.
                    LoginActivity.start(context)
                    finish()
                }
    }

    override fun layoutRes(): Int {
        // requestWindowFeature only works before the window's content is added, so this call
        // depends on layoutRes being read before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_welcome
    }

    private fun getImgs(): ArrayList<ImageView> {
        val imgs = ArrayList<ImageView>()
        val iv1 = ImageView(context).apply {  ImageLoader.with(context).load(R.drawable.img_welcome_1).into(this)}
        val iv2 = ImageView(context).apply {ImageLoader.with(context).load(R.drawable.img_welcome_2).into(this)}
        val iv3 = ImageView(context).apply {ImageLoader.with(context).load(R.drawable.img_welcome_3).into(this)}
        // FIT_XY stretches each image to fill the page and ignores its aspect ratio.
        iv1.scaleType = ImageView.ScaleType.FIT_XY
        iv2.scaleType = ImageView.ScaleType.FIT_XY
        iv3.scaleType = ImageView.ScaleType.FIT_XY
        imgs.add(iv1)
        imgs.add(iv2)
        imgs.add(iv3)
        return imgs
    }

    companion object {
        fun start(context: Context){
            val intent = Intent(context,WelcomeActivity::class.java)
            context.startActivity(intent)
        }
    }
}
