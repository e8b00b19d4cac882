/*
 * Turns bank card recognition into a JSON result for a callback, by two paths. The static
 * handleResult reads an image path already taken, while start() opens BankCardCameraActivity and
 * parses its BANK_CARD_INFO reply. Both go through parseToResult with getkeyMap, adding the image
 * path under BANK_IDIMAGE; a missing image, a failed read or a cancel gives null.
 */
package com.mitavex.ocr.handler

import android.app.Activity
import android.content.Intent
import com.yunmai.cc.bank.card.controler.OcrManager
import com.yunmai.cc.bank.card.vo.BankCardInfo
import com.mitavex.ocr.getCacheImageFile
import com.mitavex.ocr.parseToResult
import com.mitavex.ocr.showToastLongOnBottom
import com.mitavex.ocr.activity.BankCardCameraActivity
import org.json.JSONObject

class BankCodeOcrHandler(activity: Activity, private val callback: (JSONObject?) -> Unit) : BaseResultHandler(activity) {

    companion object {
        /**
         * @param imgPath 通过 拍照 或 相册 获取到的图片路径
         * */
        fun handleResult(activity: Activity, imgPath: String?, callback: (JSONObject?) -> Unit) {
            if (imgPath.isNullOrEmpty()) {
                callback(null)
                return
            }
            val file = activity.getCacheImageFile()
            val info = OcrManager(activity).recognBC(imgPath, file.absolutePath)
            // No text when the engine read nothing (or refused): shown, and no result.
            val binInfo = info.binInfo ?: run {
                activity.showToastLongOnBottom("识别失败")
                return callback(null)
            }
            callback(parseResult(binInfo, file.absolutePath))
        }

        private fun parseResult(datas: ByteArray, imgPath: String) = parseToResult(datas, getkeyMap(), imgPath, "BANK_IDIMAGE")

        private fun getkeyMap(): Map<String, String> {
            val map = mutableMapOf<String, String>()//key是SDK返回的key ;value是app使用的英译
            map["Cardtype"] = "BANK_CARDTYPE"//卡类型
            map["Num"] = "BANK_NUM"//卡号
            map["Bankname"] = "BANK_BANKNAME"//银行卡名称
            // Cardname and Bankname map to the same app key, so either SDK field fills
            // BANK_BANKNAME.
            map["Cardname"] = "BANK_BANKNAME"//银行卡名称
            return map
        }
    }

    override fun start() {
        super.start()
        // When camera permission is missing, a request is sent instead; once it is granted, the
        // base class's permission callback calls start() again.
        if (lackCameraPermission(true)) {
            return
        }
        startActivityForResult(BankCardCameraActivity::class)
    }

    override fun handleResult(isOK: Boolean, data: Intent?) {
        if (isOK) {
            // The cast throws if the extra is missing, since the target type is non-null.
            val info = data?.getSerializableExtra("BANK_CARD_INFO") as BankCardInfo
            val binInfo = info.binInfo//还是字节数组
            val imgPath = info.imgPath//保存请求的图像路径
            callback(parseResult(binInfo, imgPath))
        } else {
            callback(null)
        }
    }
}
