package com.jalravex.fast.frame.fastlib.entity

class SeamanDetailsEntity {
    var lsh: String? = null
    var sfzhm: String? = null
    var fwbhm: String? = null
    var zshm: String? = null
    var zsysh: String? = null
    var srzzldm: String? = null
    var srzzlmc: String? = null
    var srzy: String? = null
    var srzymc: String? = null
    var srdj: String? = null
    var srdjmc: String? = null
    var srzw: String? = null
    var srzwmc: String? = null
    var xb: String? = null
    var csdd: String? = null
    var csddmc: String? = null
    var csrq: String? = null
    var dwdm: String? = null
    var dwmc: String? = null
    var qfjg: String? = null
    var qfjgmc: String? = null
    var qfgxm: String? = null
    var qfrq: String? = null
    var dyrq: String? = null
    var jzrq: String? = null
    var zhqzrq: String? = null
    var zszt: String? = null
    var ztbgrq: String? = null
    var dacf: String? = null
    var bz: String? = null
    var gxbz: String? = null
    var gxsj: String? = null
    var xxly: String? = null
    var jbxxysh: String? = null
    var zyxsybz: String? = null
    var zyxsyrq: String? = null
    var zyxjzrq: String? = null
    var hxqzybz: String? = null
    var syfw: String? = null
    var srlb: String? = null
    var srlbmc: String? = null
    var sxbz: String? = null
    var sfcjtk: String? = null
}
