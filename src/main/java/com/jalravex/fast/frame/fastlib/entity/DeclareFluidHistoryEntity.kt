/*
 * Pairs the header of a past liquid declaration with its cargo rows. The header's appendEntity
 * starts as an empty AppendImageEntity and the four washing and freeing counters default to 0, so
 * a prefill can read them without null checks, while the string fields may be null.
 */
package com.jalravex.fast.frame.fastlib.entity

/**
 * The user's latest liquid declaration for a ship, used to prefill a new one.
 */
class DeclareFluidHistoryEntity {
    var liquidsDeclare: LiquidsDeclareBean? = null
    /**
     * Rows use DangerousFluidEntity, the same Parcelable row type as a new declaration.
     */
    var fluidBeanList: ArrayList<DangerousFluidEntity>? = null

    class LiquidsDeclareBean {
        var inOrOutPort: String? = null
        var departurePort: String? = null
        var declarePort: String? = null
        var identifier: String? = null
        var dDGPortEntity: PortEntity? = null
        var arrivalTime: String? = null
        var voyageNo: String? = null
        var departureBerth: String? = null
        var loadingTime: String? = null
        var master: String? = null
        var certificateNo: String? = null
        var emergencyName: String? = null
        var emergencyPhone: String? = null
        var emergencyFax: String? = null
        var emergencyEmail: String? = null
        var appendEntity: AppendImageEntity = AppendImageEntity()
        var tankWashing: Int = 0
        var tankWashingDetergent: Int = 0
        var crudeWashing: Int = 0
        var gasFreeing: Int = 0
        var disposalTons: String? = null
    }
}
