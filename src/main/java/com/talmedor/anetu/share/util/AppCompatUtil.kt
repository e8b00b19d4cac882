/*
 * Picks build-specific values once, from whether the running package is the lite package: the
 * invitation-code and feedback switches, app type, WeChat name, app ID and description, share
 * source, binding images, agreement links, about text and QR image. Every value is fixed when the
 * object is first accessed, because each depends on isLite, which reads
 * AppBase.context.packageName at that moment, so that context must be available by then.
 */
package com.talmedor.anetu.share.util

import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.R

object AppCompatUtil {
    /**
     * Exact match on the package name; any other package, including a suffixed variant, gets the
     * financial values.
     */
    val isLite = AppBase.context.packageName == "com.wwgps.puche"
    val needInvitationCode = !isLite // 需要邀请码
    val showFeedback = !isLite // 是否显示反馈
    val appType = if (isLite) "lite" else "financial"// 公司类型
    val wechatName = if (isLite) "恒达数码" else "畅途出行车服"//微信名称
    val wxAppId = if (isLite) "YOUR_LITE_WX_APP_ID" else "YOUR_WX_APP_ID"// 微信app id
    val shareFrom = if (isLite) "AYT_LITE" else "AYT"
    @JvmStatic
    val buglyAppId = if (isLite) "YOUR_LITE_BUGLY_APP_ID" else "YOUR_BUGLY_APP_ID"// bugly id
    /**
     * Both lists have five entries and share only the first image; outside lite, the other four
     * use the f-suffixed drawables.
     */
    val wechatImages = if (isLite)
        listOf(
            R.drawable.binding_wx_pic1,
            R.drawable.binding_wx_pic2,
            R.drawable.binding_wx_pic3,
            R.drawable.binding_wx_pic4,
            R.drawable.binding_wx_pic5
        ) else
        listOf(
            R.drawable.binding_wx_pic1,
            R.drawable.binding_wx_pic2f,
            R.drawable.binding_wx_pic3f,
            R.drawable.binding_wx_pic4f,
            R.drawable.binding_wx_pic5f
        )

    val userAgreement =// 用户协议
        if (isLite) "https://vps.lite-host.example/yszc/userAgreement.html"
        else "http://doc.docs-host.example/docs/anetu_yhxy"
    val privacyAgreement =// 隐私政策
        if (isLite) "https://vps.lite-host.example/yszc/privacyPolicy.html"
        else "http://doc.docs-host.example/docs/anetu_yszc"

    val aboutUs = if (isLite)
        "畅途出行App是星河数码集团的官方线上服务窗口，您可以在这里了解最新最全的车辆位置信息，可以通过App查询爱车GPS定位，车辆实时状态跟踪，" +
                "车辆大数据统计分析。实时进行风险的检测和报警，为您的车辆资产保驾护航，为您带来更加便捷的服务。"
    else "畅途出行App致力于为消费者提供超便捷和高性价比的汽车金融及周边服务。\n您可以在这里了解最新最全的汽车金融产品，便捷、高效地在线申请新车贷款，二手车贷款，车辆抵押贷款，购买金融特价汽车，办理车险续保，个人还款管理，贷款结清，解除抵押等。\n让天下没有难贷的贷款，让消费者享受更便宜的贷款利率。"

    val wechatDes = if (isLite)
        "恒达数码，为您提供专属优质的车辆位置服务，车辆监控，资产保全，风险检测、报警，对您的爱车进行全方位的分析，实时准确的定位服务，保证您爱车的安全，做您的专属汽车服务公众号。"
    else
        "畅途出行致力于为消费者提供超便捷和高性价比的汽车金融及周边服务。\n我们秉承：让每一笔贷款成为幸福的起点这一品牌理念，让天下没有难贷的贷款，让消费者享受更便宜的贷款利率。"

    val wechatQrImage = if (isLite) R.drawable.anetu_wechat_lite else R.drawable.anetu_wechat
}
