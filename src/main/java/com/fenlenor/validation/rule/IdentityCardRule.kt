/*
 * Checks a 15- or 18-character identity number. The regexes pick the form and slice out the
 * birthday, and checkBirthday rejects impossible or future dates. The 18-character form must also
 * match its weighted-sum check character.
 */
package com.fenlenor.validation.rule

import java.util.Calendar

/**
 * 校验身份证号码
 */
internal class IdentityCardRule<T : CharSequence>(override val errorMsg: String) :
    Rule<T> {

    companion object {

        // 校验身份证号
        private val idCard1Reg = "^\\d{6}(\\d{2})((0[1-9])|10|11|12)((([0-2][1-9])|10|20|30|31))\\d{3}$".toRegex()
        private val idCard2Reg = "^\\d{6}((18|19|([23]\\d))\\d{2})((0[1-9])|10|11|12)((([0-2][1-9])|10|20|30|31))\\d{3}([\\dXx])$".toRegex()
        private val idCardWArray = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        private val idCardCheckNumArray = arrayOf("1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2")
    }

    private fun checkBirthday(value: String): Boolean {
        var birthday = value
        // A six-digit birthday has a two-digit year, which is read as 19YY.
        if (birthday.length == 6) {
            birthday = "19$birthday"
        }

        val year = birthday.substring(0, 4).toInt()
        val month = birthday.substring(4, 6).toInt()
        val day = birthday.substring(6, 8).toInt()

        val currTime = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = currTime
        // The calendar is lenient, so an impossible date rolls over: year 2001, month 2, day 31
        // becomes March 3, and the day check then fails.
        calendar.set(year, month - 1, day)

        //校验日期是否合法（比如不能设置2月31号 ）
        if (calendar.get(Calendar.DAY_OF_MONTH) != day) {
            return false
        }

        //日期不能晚于当前日期
        return calendar.timeInMillis < currTime
    }

    // 验证身份证是否合法
    override fun validate(value: T): Boolean {
        // Any CharSequence other than String fails.
        if (value !is String) {
            return false
        }

        val birthday: String
        val lastNumOfIdCard: String
        when {
            idCard1Reg.matches(value) -> {
                birthday = value.substring(6, 12)
                lastNumOfIdCard = ""
            }

            idCard2Reg.matches(value) -> {
                birthday = value.substring(6, 14)
                // The last character is uppercased so a lowercase x matches the "X" entry.
                lastNumOfIdCard = value.last().uppercaseChar().toString()
            }

            else -> return false
        }

        //校验出生日期是否合法
        if (!checkBirthday(birthday)) {
            return false
        }

        // The 15-character form has no check character to verify.
        if (lastNumOfIdCard.isEmpty()) {
            return true
        }

        //前17位逐位乘以权重求和，X按10计算
        var weightSum = 0
        var index = 0
        for (w in idCardWArray) {
            // Subtracting 48 turns a digit's char code into its value.
            val ch = value[index++].code
            weightSum += if (ch == 88 || ch == 120) {//如果ch是大写或者小写x
                10 * w
            } else {
                (ch - 48) * w
            }
        }

        // The remainder picks the expected check character; a remainder of 2, for example, expects
        // "X".
        return idCardCheckNumArray[weightSum % 11] == lastNumOfIdCard
    }
}
