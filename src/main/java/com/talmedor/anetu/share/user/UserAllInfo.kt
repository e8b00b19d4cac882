package com.talmedor.anetu.share.user

import java.io.Serializable

/** The user centre's answer to getUserAllInfo: the account and the customer record. */
open class UserAllInfo : Serializable {
    var vpsSysUserinfo: SysUserInfo? = null
    var customerinfoVO: CustomerInfo? = null

    class SysUserInfo : Serializable {
        var id: Int? = null
        var name: String? = null
        var mobile: String? = null
        var usertypeB: Boolean? = null
        var usertypeC: Boolean? = null
    }

    class CustomerInfo : Serializable {
        var corpid: Int? = null
        var loanCorpId: String? = null
        var oaName: String? = null
    }
}
