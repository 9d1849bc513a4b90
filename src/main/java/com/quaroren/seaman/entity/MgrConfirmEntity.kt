/*
 * Holds three nullable image URLs and checks that both ID-card photos are present.
 */
package com.quaroren.seaman.entity

class MgrConfirmEntity {
    var urlIdFront: String? = null
    var urlIdVerso: String? = null
    var urlOwnership: String? = null

    /**
     * Returns the prompt for the first missing photo, front before back, or an empty string when
     * both are set; urlOwnership is not checked.
     */
    fun verifyData(): String {
        return when {
            urlIdFront.isNullOrEmpty() -> {
                "请上传身份证正面照片"
            }
            urlIdVerso.isNullOrEmpty() -> {
                "请上传身份证反面照片"
            }
            else -> {
                ""
            }
        }
    }
}
