/*
 * Mutable holder for certification form data: nullable name, ID number, company, identity fields
 * and three image strings, plus a fellowShip flag defaulting to false.
 */
package com.quaroren.seaman.model

class CertificationModel {
    var name: String? = null
    var idNumber: String? = null
    var belongCompany: String? = null
    var legalIdentity: String? = null
    var seamanIdentity: String? = null
    var fellowShip: Boolean = false
    var imgIdFront: String? = null
    var imgIdBack: String? = null
    var imgIdentity: String? = null

}
