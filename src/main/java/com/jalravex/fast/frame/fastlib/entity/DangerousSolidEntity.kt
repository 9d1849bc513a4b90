/*
 * Holds one packaged cargo row and lets a screen test, reset and parcel it. texts() supplies the
 * seven strings that allNull checks and writeToParcel writes, with permitdangerouschemicals
 * appended after them; createFromParcel reads in that same order.
 */
package com.jalravex.fast.frame.fastlib.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * One packaged cargo row of a declaration; uploaded as JSON (orgGoodsPackagedDeclareList).
 */
class DangerousSolidEntity(var position: Int = 0) : Parcelable {
    var goodsName: String? = null
    var goodsType: String? = null
    var unNo: String? = null
    var meansTransport: String? = null
    var dischargingPort: String? = null
    var locationStowage: String? = null
    var remark: String? = null
    var permitdangerouschemicals: String? = null
    /**
     * Non-nullable, so 0 and 0.0 stand for unset in allNull.
     */
    var number: Int = 0
    var weight: Double = 0.0

    /**
     * Leaves out permitdangerouschemicals, so allNull ignores it and a row holding only that field
     * still counts as blank. Example: number 0, weight 0.0 and goodsName empty make allNull true;
     * changing weight alone to 0.5 makes it false.
     */
    private fun texts() = listOf(goodsName, goodsType, unNo, meansTransport, dischargingPort, locationStowage, remark)

    /** True when the user blanked every field: the row is to be deleted. */
    fun allNull() = number == 0 && weight == 0.0 && texts().all { it.isNullOrEmpty() }

    /**
     * After clean, allNull returns true, since every field it checks is back to null or zero.
     */
    fun clean() {
        goodsName = null; goodsType = null; unNo = null; meansTransport = null
        dischargingPort = null; locationStowage = null; remark = null; permitdangerouschemicals = null
        number = 0; weight = 0.0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(position)
        (texts() + permitdangerouschemicals).forEach { dest.writeString(it) }
        dest.writeInt(number)
        dest.writeDouble(weight)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DangerousSolidEntity> {
            override fun createFromParcel(p: Parcel) = DangerousSolidEntity(p.readInt()).apply {
                goodsName = p.readString(); goodsType = p.readString(); unNo = p.readString()
                meansTransport = p.readString(); dischargingPort = p.readString()
                locationStowage = p.readString(); remark = p.readString()
                permitdangerouschemicals = p.readString()
                number = p.readInt()
                weight = p.readDouble()
            }

            override fun newArray(size: Int) = arrayOfNulls<DangerousSolidEntity>(size)
        }
    }
}
