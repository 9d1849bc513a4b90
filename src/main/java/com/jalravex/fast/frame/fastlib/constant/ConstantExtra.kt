/*
 * Names the keys for Intent extras passed between screens, and builds the FileProvider authority
 * from the package name.
 */
package com.jalravex.fast.frame.fastlib.constant

import com.jalravex.fast.frame.fastlib.FastLib

object ConstantExtra {

    //传递的Key
    const val TYPE = "type"
    const val IS_LOGIN = "is_login"
    const val DATA = "data"
    const val DATA_LIST = "data_list"
    const val LON = "lon"
    const val LAT = "lat"
    const val CITY = "city"
    const val NAME = "name"
    const val URL = "url"
    const val RESULT_MODEL = "result_model"
    const val LOGIN_PHONE = "login_phone"
    const val IS_FIRST_JOIN = "first_join"
    /**
     * 通过推送进来的startActivity 封装入的model
     */
    const val STARTER_MODEL = "start_model"

    const val ID = "id"
    const val SHIP_ID = "ship_id"
    const val POSITION = "position"

    /**
     * This is evaluated when the object first initializes, so FastLib.init must already have run;
     * for example, package com.x gives "com.x.file_provider".
     */
    val AUTHORITY = "${FastLib.context.applicationInfo.packageName}.file_provider"
}
