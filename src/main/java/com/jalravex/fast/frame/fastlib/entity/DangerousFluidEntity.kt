/*
 * Carries one liquid cargo row between screens as a Parcelable. position is written first so
 * createFromParcel can pass it to the constructor, and every later field is read back in the order
 * writeToParcel wrote it.
 */
package com.jalravex.fast.frame.fastlib.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * One liquid cargo row of a declaration; uploaded as JSON (declareList), so the names are upload keys.
 */
class DangerousFluidEntity(var position: Int = 0) : Parcelable {
    var goodsName: String? = null
    var goodsType: String? = null
    var unNo: String? = null
    var temperature: String? = null
    var dischargingPort: String? = null
    var remark: String? = null
    var permitdangerouschemicals: String? = null
    /**
     * number and tankInerting are nullable, so an unset value stays distinct from 0.
     */
    var number: Int? = null
    var tankInerting: Int? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(position)
        listOf(goodsName, goodsType, unNo, temperature, dischargingPort, remark, permitdangerouschemicals)
            .forEach { dest.writeString(it) }
        // writeValue keeps a null Int as null in the parcel, which writeInt cannot do.
        dest.writeValue(number)
        dest.writeValue(tankInerting)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DangerousFluidEntity> {
            override fun createFromParcel(p: Parcel) = DangerousFluidEntity(p.readInt()).apply {
                goodsName = p.readString(); goodsType = p.readString(); unNo = p.readString()
                temperature = p.readString(); dischargingPort = p.readString(); remark = p.readString()
                permitdangerouschemicals = p.readString()
                // readValue returns the boxed Integer or the null written above, and the cast
                // keeps both.
                number = p.readValue(null) as Int?
                tankInerting = p.readValue(null) as Int?
            }

            override fun newArray(size: Int) = arrayOfNulls<DangerousFluidEntity>(size)
        }
    }
}
