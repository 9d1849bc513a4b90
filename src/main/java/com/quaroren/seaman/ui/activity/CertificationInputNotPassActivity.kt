/*
 * Asks the user to accept or decline after an information check, and on acceptance passes the name
 * and id it was started with on to SeamanConfirmActivity.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity

class CertificationInputNotPassActivity : BaseActivity() {

    companion object {
        fun start(context: Context,name: String,id: String){
            val intent = Intent(context,CertificationInputNotPassActivity::class.java)
            intent.putExtra("name",name)
            intent.putExtra("id",id)
            context.startActivity(intent)
        }
    }

    override fun init(saveInstanceState: Bundle?) {
        setTitle("信息校验")
        findViewById<TextView>(R.id.tv_agree).setOnClickListener{
            SeamanConfirmActivity.start(context,intent.getStringExtra("name"),intent.getStringExtra("id"))
            // Finishing removes this screen, so Back from the confirm screen does not return here.
            finish()
        }
        findViewById<TextView>(R.id.tv_refuse).setOnClickListener {
            // Declining just closes the screen without passing anything on.
            finish()
        }
    }

    override fun layoutRes() = R.layout.activity_certification_input_not_pass
}
