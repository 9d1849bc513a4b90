package com.jalravex.fast.frame.fastlib.entity

import java.io.Serializable

class SolidDetailsEntity {
    var packagedDeclare: PackagedDeclareBean? = null
    var declareLists: ArrayList<DeclareListsBean>? = null

    class PackagedDeclareBean {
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
        var appendImageShow: AppendImageEntity? = null
    }

    class DeclareListsBean : Serializable {
        var goodsName: String? = null
        var goodsType: String? = null
        var unNo: String? = null
        var meansTransport: String? = null
        var number: Int = 0
        var weight: Double = 0.0
        var dischargingPort: String? = null
        var locationStowage: String? = null
        var remark: String? = null
    }
}
