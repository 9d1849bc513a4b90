/*
 * Counts, clears and parcels the six image slots; writeToParcel and createFromParcel must use the
 * same img1-to-img6 order, or paths shift between slots.
 */
package com.jalravex.fast.frame.fastlib.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Up to six attachment image paths of a dangerous-goods declaration.
 */
class AppendImageEntity : Parcelable {
    var img1: String? = null
    var img2: String? = null
    var img3: String? = null
    var img4: String? = null
    var img5: String? = null
    var img6: String? = null

    /**
     * Null and empty paths both count as absent: with img1 set, img2 empty and the rest null, the
     * count is 1.
     */
    val count: Int
        get() = listOf(img1, img2, img3, img4, img5, img6).count { !it.isNullOrEmpty() }

    fun clean() {
        img1 = null; img2 = null; img3 = null; img4 = null; img5 = null; img6 = null
    }

    /**
     * Written in the order createFromParcel reads, and any slot may be null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) =
        listOf(img1, img2, img3, img4, img5, img6).forEach { dest.writeString(it) }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppendImageEntity> {
            override fun createFromParcel(p: Parcel) = AppendImageEntity().apply {
                img1 = p.readString(); img2 = p.readString(); img3 = p.readString()
                img4 = p.readString(); img5 = p.readString(); img6 = p.readString()
            }

            override fun newArray(size: Int) = arrayOfNulls<AppendImageEntity>(size)
        }
    }
}
