/*
 * Shape of a liquid declaration as read back for display: a header, its cargo rows and its water
 * rows. Unlike DeclareFluidHistoryEntity, the washing counters and the row number are strings
 * here, and the images sit in a nullable appendImageShow.
 */
package com.jalravex.fast.frame.fastlib.entity

import java.io.Serializable

class FluidDetailsEntity {
    var liquidsDeclare: LiquidsDeclareBean? = null
    var declareLists: ArrayList<DeclareListsBean>? = null
    var declareWater: ArrayList<DeclareWaterBean>? = null

    class LiquidsDeclareBean {
        var shipName: String? = null
        var nationality: String? = null
        var departurePort: String? = null
        var declarePort: String? = null
        var inOrOutPort: String? = null
        var arrivalTime: String? = null
        var manager: String? = null
        var voyageNo: String? = null
        var departureBerth: String? = null
        var loadingTime: String? = null
        var emergencyName: String? = null
        var emergencyPhone: String? = null
        var emergencyFax: String? = null
        var emergencyEmail: String? = null
        var master: String? = null
        var certificateNo: String? = null
        var tankWashing: String? = null
        var tankWashingDetergent: String? = null
        var crudeWashing: String? = null
        var gasFreeing: String? = null
        var disposalTons: String? = null
        var appendImageShow: AppendImageEntity? = null
    }

    /**
     * Serializable, so a row can be put into an Intent or Bundle as an extra.
     */
    class DeclareListsBean : Serializable {
        var goodsName: String? = null
        var goodsType: String? = null
        var number: String? = null
        var unNo: String? = null
        /**
         * Non-nullable Int, so an absent value reads as 0.
         */
        var tankInerting: Int = 0
        var temperature: String? = null
        var dischargingPort: String? = null
        var remark: String? = null
    }

    class DeclareWaterBean {
        /**
         * Starts as a fresh FluidWaterEntity rather than null.
         */
        var waterBean: FluidWaterEntity = FluidWaterEntity()
    }
}
