/*
 * Drives a real-name certification form: it prefills the fields from the server, lets the user
 * pick two identity types and three photos, and submits everything in one upload. On start,
 * getDetails fills the fields and initListener wires the clicks. The two identity dictionaries are
 * cached in nullable lists, filled the first time the prefill or a click needs them. Each photo
 * returns through onActivityResult to uploadImg, which stores the server path in mModel. The
 * submit button checks the fields in a fixed order, sends display fields plus dictionary codes and
 * stored paths, then moves to a pass or not-pass screen and finishes.
 */
package com.quaroren.seaman.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.quaroren.seaman.R
import com.quaroren.seaman.entity.MgrConfirmEntity
import com.quaroren.seaman.model.CertificationModel
import com.quaroren.seaman.ui.widget.InputLayout
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.CertificationInputDetailsEntity
import com.jalravex.fast.frame.fastlib.entity.DictEntity
import com.jalravex.fast.frame.fastlib.entity.SeamanIdConfirmEntity
import com.jalravex.fast.frame.fastlib.entity.UploadEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.PhotoUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.UploadUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.jalravex.fast.frame.fastlib.util.load.ImageLoader
import com.zhihu.matisse.Matisse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_certification_input.*

@SuppressLint("SetTextI18n")
class CertificationInputActivity : BaseActivity() {

    // Starts this screen with no extras, so every value it shows comes from getDetails or from
    // user input.
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CertificationInputActivity::class.java))
        }
    }

    // Request codes for the photo pickers
    val CODE_ID_FRONT = 2001
    val CODE_ID_VERSO = 2002
    // Each code goes out through PhotoUtil.pickPhoto and comes back in onActivityResult, where
    // uploadImg uses it to pick which preview and which mModel path to update.
    val CODE_IDENTITY_IMG = 2003
    // Holds the server-side image paths for the two ID sides and the certificate. It is filled
    // from the prefill or from uploads, and on submit verifyData reads it.
    var mModel: MgrConfirmEntity = MgrConfirmEntity()

    // Dictionary caches, where null means not yet fetched: identityList(1) fills the legal
    // identities and identityList(2) the seaman identities. They are kept so later clicks and the
    // prefill do not fetch again.
    var mLegalIdentities: ArrayList<DictEntity>? = null
    var mSeamanIdentities: ArrayList<DictEntity>? = null

    // getDetails only starts an async request, so the listeners are in place before the prefill
    // returns.
    override fun init(saveInstanceState: Bundle?) {
        setTitle("实名认证")
        getDetails()
        initListener()
    }

    // Loads the saved certification details and copies them into the form, turning stored
    // dictionary codes back into display names.
    fun getDetails() {
        NetUtil.api
                .certificationInputDetails()
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<CertificationInputDetailsEntity>>(activity) {
                    override fun onSuccess(response: BaseResponse<CertificationInputDetailsEntity>) {
                        // A response with no data leaves the whole form empty and editable.
                        response.data?.let { data ->
                            data.crewName?.let {
                                // A name from the server locks the field, so the user cannot
                                // change the saved name.
                                il_name.text = it
                                il_name.setEditable(false)
                            }
                            data.crewIdnum?.let {
                                il_id.text = it
                                il_id.setEditable(false)
                            }
                            cbl_follow_ship.value = data.isIsShipper
                            data.affiliatedCompany?.let { il_belong_company.text = it }
                            // The stored value is a code; its display name comes from the cached
                            // legal-identity list or, if there is none yet, from a fetch of type 1
                            // that also fills the cache.
                            data.legalIdentity?.let { legalIdentity ->
                                mLegalIdentities?.let { list ->
                                    list.forEach {
                                        if (legalIdentity == it.code) {
                                            il_legal_identity.text = it.name
                                            il_legal_identity.setData(legalIdentity)
                                            // Shows or hides the certificate number and image
                                            // section to match the prefilled identity.
                                            disposeIdentityShow(it.name)
                                        }
                                    }
                                } ?: NetUtil.api.identityList(1)
                                        .compose(RxLifecycleUtil.bindToLifecycle(this@CertificationInputActivity))
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(object : DefaultObserver<BaseResponse<ArrayList<DictEntity>>>(activity) {
                                            override fun onSuccess(response: BaseResponse<ArrayList<DictEntity>>) {
                                                response.data?.let {
                                                    mLegalIdentities = it
                                                    mLegalIdentities!!.forEach { identity ->
                                                        if (legalIdentity == identity.code) {
                                                            il_legal_identity.text = identity.name
                                                            il_legal_identity.setData(legalIdentity)
                                                            disposeIdentityShow(identity.name)
                                                        }
                                                    }
                                                }
                                            }
                                        })
                            }
                            // Same code-to-name lookup as the legal identity, using dictionary
                            // type 2. No other fields depend on the seaman identity.
                            data.crewType?.let { crewTypeData ->
                                mSeamanIdentities?.let { list ->
                                    list.forEach {
                                        if (crewTypeData == it.code) {
                                            il_seaman_identity.text = it.name
                                            il_seaman_identity.setData(crewTypeData)
                                        }
                                    }
                                } ?: NetUtil.api.identityList(2)
                                        .compose(RxLifecycleUtil.bindToLifecycle(this@CertificationInputActivity))
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(object : DefaultObserver<BaseResponse<ArrayList<DictEntity>>>(activity) {
                                            override fun onSuccess(response: BaseResponse<ArrayList<DictEntity>>) {
                                                response.data?.let {
                                                    mSeamanIdentities = it
                                                    mSeamanIdentities!!.forEach { identity ->
                                                        if (crewTypeData == identity.code) {
                                                            il_seaman_identity.text = identity.name
                                                            il_seaman_identity.setData(crewTypeData)
                                                        }
                                                    }
                                                }
                                            }
                                        })
                            }
                            // Storing the existing server path means the submit check accepts it
                            // without a new upload; the preview loads that same path.
                            data.idcardFacesidePath?.let { frontPath ->
                                mModel.urlIdFront = frontPath
                                ImageLoader.with(context)
                                        .load(frontPath)
                                        .into(iv_id_front)
                            }
                            data.idcardOthersidePath?.let { versoPath ->
                                mModel.urlIdVerso = versoPath
                                ImageLoader.with(context)
                                        .load(versoPath)
                                        .into(iv_id_verso)
                            }
                            data.crewTypeCertificatePath?.let { ownershipPath ->
                                mModel.urlOwnership = ownershipPath
                                ImageLoader.with(context)
                                        .load(ownershipPath)
                                        .into(iv_ownership)
                            }
                            // The stored legal number goes into the certificate number field,
                            // which disposeIdentityShow may have hidden.
                            data.legalNum?.let { il_captain_number.text = it }
                        }
                    }
                })
    }

    // Wires the two dictionary pickers, the three photo pickers and the submit button.
    fun initListener() {
        // The first click fetches dictionary type 1 and caches it before opening the sheet. Later
        // clicks open the sheet straight from the cache.
        il_legal_identity.setClickListener(View.OnClickListener {
            mLegalIdentities?.let {
                showLegalIdentitySelect()
            } ?: NetUtil.api.identityList(1)
                    .compose(RxLifecycleUtil.bindToLifecycle(this))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<BaseResponse<ArrayList<DictEntity>>>(activity) {
                        override fun onSuccess(response: BaseResponse<ArrayList<DictEntity>>) {
                            response.data?.let {
                                mLegalIdentities = it
                                showLegalIdentitySelect()
                            }
                        }
                    })
        })
        il_seaman_identity.setClickListener(View.OnClickListener {
            mSeamanIdentities?.let {
                showSeamanIdentitySelect()
            } ?: NetUtil.api.identityList(2)
                    .compose(RxLifecycleUtil.bindToLifecycle(this))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<BaseResponse<ArrayList<DictEntity>>>(activity) {
                        override fun onSuccess(response: BaseResponse<ArrayList<DictEntity>>) {
                            response.data?.let {
                                mSeamanIdentities = it
                                showSeamanIdentitySelect()
                            }
                        }
                    })
        })
        // Each picker asks for one image and passes its own request code, so the result is sent to
        // the right slot.
        iv_id_front.setOnClickListener {
            PhotoUtil.pickPhoto(activity, CODE_ID_FRONT, 1, true)
        }
        iv_id_verso.setOnClickListener {
            PhotoUtil.pickPhoto(activity, CODE_ID_VERSO, 1, true)
        }
        iv_ownership.setOnClickListener {
            PhotoUtil.pickPhoto(activity, CODE_IDENTITY_IMG, 1, true)
        }
        // Checks run in this order and the first one that fails shows its message and stops. So an
        // empty name is reported even when everything else is also missing.
        btn.setOnClickListener {
            val entity = CertificationModel()
            entity.name = il_name.value
            entity.idNumber = il_id.value
            if (il_name.isEmpty) {
                ToastUtil.show(il_name.hint)
                return@setOnClickListener
            }
            if (il_id.isEmpty) {
                ToastUtil.show(il_id.hint)
                return@setOnClickListener
            }
            if (il_seaman_identity.isEmpty) {
                ToastUtil.show(il_seaman_identity.hint)
                return@setOnClickListener
            }
            // The certificate number is required only while it is visible, that is, after
            // disposeIdentityShow has shown it for a legal identity other than the literal.
            if (il_captain_number.visibility == View.VISIBLE && il_captain_number.isEmpty) {
                ToastUtil.show(il_captain_number.hint)
                return@setOnClickListener
            }
            // verifyData returns a message, and an empty string means the image paths passed.
            if (mModel.verifyData().isNotEmpty()) {
                ToastUtil.show(mModel.verifyData())
                return@setOnClickListener
            }
            // A certificate image is required only when a legal identity is chosen and its value
            // differs from this literal. A null path and an empty path are both rejected with the
            // same message.
            if (!il_legal_identity.isEmpty && "无法定身份" != il_legal_identity.value) {
                mModel.urlOwnership?.let {
                    if (it.isEmpty()) {
                        ToastUtil.show("请选择${il_legal_identity.title}证书")
                        return@setOnClickListener
                    }
                } ?: run {
                    ToastUtil.show("请选择${il_legal_identity.title}证书")
                    return@setOnClickListener
                }
            }
            // The identity fields send .data, the dictionary code set by setData, while name, ID,
            // company and number send the typed values.
            NetUtil.api
                    .certificationInputUpload(
                            name = il_name.value,
                            idNumber = il_id.value,
                            belongCompany = il_belong_company.value,
                            legalIdentity = il_legal_identity.data,
                            identity = il_seaman_identity.data,
                            isBelongShip = cbl_follow_ship.intValue,
                            urlFront = mModel.urlIdFront!!,
                            urlVerso = mModel.urlIdVerso!!,
                            urlIdentity = mModel.urlOwnership,
                            captainNumber = il_captain_number.value
                    )
                    .compose(RxLifecycleUtil.bindToLifecycle(this@CertificationInputActivity))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<BaseResponse<SeamanIdConfirmEntity>>(activity) {
                        override fun onSuccess(response: BaseResponse<SeamanIdConfirmEntity>) {
                            // The server message is shown when present, otherwise the fixed
                            // success text.
                            ToastUtil.show(response.msg ?: "上传成功")
                            response.data?.let {
                                // The pass screen opens only when the response carries data.
                                // Otherwise the toast is shown and the user stays here.
                                SeamanConfirmOnPassActivity.start(context, it)
                                finish()
                            }
                        }

                        // Runs the base failure handling first, then opens the not-pass screen
                        // with the entered name and ID and closes this one.
                        override fun onFail(response: BaseResponse<SeamanIdConfirmEntity>) {
                            super.onFail(response)
                            CertificationInputNotPassActivity.start(context, il_name.value, il_id.value)
                            finish()
                        }
                    })
        }
    }

    // Expects mLegalIdentities to be non-null, which both callers make sure of: the click handler
    // checks it and the fetch callback assigns it first.
    fun showLegalIdentitySelect() {
        mLegalIdentities!!.let { data ->
            if (data.isEmpty()) {
                ToastUtil.show("信息获取失败")
                return
            }
            // Names are added in list order, so the sheet position maps back to the same index in
            // mLegalIdentities. For example, tapping the third row stores
            // mLegalIdentities[2].code.
            val identitySelects = arrayListOf<String>()
            data.forEach { identitySelects.add(it.name) }
            DialogUtil.showBottomSheet(activity, identitySelects, "", object : DialogUtil.OnSheetItemClickListener {
                override fun onClick(dialog: Dialog, position: Int, tag: String) {
                    il_legal_identity.text = tag
                    il_legal_identity.setData(mLegalIdentities!![position].code)
                    // Toggles the certificate fields at once, so the submit check for the
                    // certificate number matches what is on screen.
                    disposeIdentityShow(tag)
                    dialog.dismiss()
                }
            })
        }
    }

    // Hides the certificate number and image section for the literal and shows them for any other
    // identity. The number field's title is built from il_legal_identity.value, while the image
    // caption is built from tag, so the field should be updated before this runs.
    fun disposeIdentityShow(tag: String) {
        if ("无法定身份" == tag) {
            il_captain_number.visibility = View.GONE
            ll_identity_show.visibility = View.GONE
        } else {
            il_captain_number.title = il_legal_identity.value + "证书编号"
            il_captain_number.visibility = View.VISIBLE
            ll_identity_show.visibility = View.VISIBLE
            tv_img_msg.text = tag + "证书"
        }
    }

    // Same sheet flow as the legal picker, applied to the seaman identity and its cache. No other
    // fields change.
    fun showSeamanIdentitySelect() {
        mSeamanIdentities!!.let { data ->
            if (data.isEmpty()) {
                ToastUtil.show("信息获取失败")
                return
            }
            val identitySelects = arrayListOf<String>()
            data.forEach { identitySelects.add(it.name) }
            DialogUtil.showBottomSheet(activity, identitySelects, "", object : DialogUtil.OnSheetItemClickListener {
                override fun onClick(dialog: Dialog, position: Int, tag: String) {
                    il_seaman_identity.text = tag
                    il_seaman_identity.setData(mSeamanIdentities!![position].code)
                    dialog.dismiss()
                }
            })
        }
    }

    // Cancelled picks are ignored. Only the first returned path is uploaded, which matches the
    // single-image limit set in the pickers.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val paths = Matisse.obtainPathResult(data)
            if (paths.isEmpty()) return
            uploadImg(paths[0], requestCode)
        }
    }

    // Uploads one local file. On success it previews the local file but stores the path returned
    // by the server, which is what submit sends. A request code that matches no branch uploads the
    // file and changes nothing.
    private fun uploadImg(path: String, requestCode: Int) {
        UploadUtil.uploadFiles(arrayOf(path).toList(), activity).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<ArrayList<UploadEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<ArrayList<UploadEntity>>) {
                        // When the response has no data this is null, and the null is stored,
                        // replacing any earlier path for that slot.
                        val uploadPath = response.data?.get(0)?.path
                        when (requestCode) {
                            CODE_ID_FRONT -> {
                                ImageLoader.with(context)
                                        .load(path)
                                        .into(iv_id_front)
                                mModel.urlIdFront = uploadPath
                            }
                            CODE_ID_VERSO -> {
                                ImageLoader.with(context)
                                        .load(path)
                                        .into(iv_id_verso)
                                mModel.urlIdVerso = uploadPath
                            }
                            CODE_IDENTITY_IMG -> {
                                ImageLoader.with(context)
                                        .load(path)
                                        .into(iv_ownership)
                                mModel.urlOwnership = uploadPath
                            }
                        }
                    }
                })
    }

    // Supplies the layout that BaseActivity inflates and that the synthetic view references point
    // into.
    override fun layoutRes(): Int = R.layout.activity_certification_input
}
