/*
 * Crew certification details: identity fields plus three image paths, for the id card faces and
 * the crew type certificate, all nullable; isIsShipper defaults to false.
 */
package com.jalravex.fast.frame.fastlib.entity

class CertificationInputDetailsEntity {
    var crewName: String? = null
    var crewIdnum: String? = null
    var affiliatedCompany: String? = null
    var legalIdentity: String? = null
    var crewType: String? = null
    var idcardFacesidePath: String? = null
    var idcardOthersidePath: String? = null
    var crewTypeCertificatePath: String? = null
    var legalNum: String? = null
    var isIsShipper: Boolean = false
}
