/*
 * Decides whether a character sequence is a plate number by testing it against an ordered list of
 * anchored patterns, where the first full match settles the result. Pattern 8 gets an extra
 * positional check after it matches. Input that matches no pattern, including an empty one, is
 * rejected.
 */
package com.fenlenor.validation.rule

class LicensePlateNumberRule<T : CharSequence>(override val errorMsg: String) : Rule<T> {

    companion object {

        /**
         * Order matters, because validate stops at the first pattern that matches and its extra
         * check is tied to index 8 of this array.
         */
        private val regexArray = arrayOf(
            Regex("^WJ(([012]\\d)|(3[012]))[\\d消边通森金警电]\\d{4}$"),
            Regex("^WJ(([012]\\d)|(3[012]))((\\d{5})|([TSHDXBJ]\\d{4}))$"), // 前两位是武警单位代码，后5位都是数字或由字母T、S、H、D、X、B、J 加4位数字组成。
            Regex("^WJ[京津冀晋蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼川贵云渝藏陕甘青宁新]\\d{4}[\\dTSHDXBJ]$"),
            Regex("^WJ[0-9ABCDEFGHJKLNMPQRSTUVWXY]{5}$"),
            Regex("^[甲乙丙己庚辛壬寅辰戌午未申][ABCDGHKLNOPSW][0-9ABCDEFGHJKLNMPQRSTUVWXY]{5}$"),
            Regex("^[军空海北沈兰济南广成京][A-Z][0-9ABCDEFGHJKLNMPQRSTUVWXY]{5}$"),
            Regex("^[QVZKHEBSLJNGC][0-9ABCDEFGHJKLNMPQRSTUVWXY]{6}$"),
            Regex("^[京津晋冀蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新][ABCDEFGHJKLMNPQRSTUVWXY][0-9ABCDEFGHJKLNMPQRSTUVWXY]{5}$"),
            Regex("^[京津晋冀蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新][ABCDEFGHJKLMNPQRSTUVWXY][1-9DF][1-9ABCDEFGHJKLMNPQRSTUVWXYZ]\\d{3}[1-9DF]$"),
            Regex("^粤[ABCDEFGHJKLMNPQRSTUVWXY][0-9ABCDEFGHJKLNMPQRSTUVWXY]{4}[港澳]$"),
            Regex("^[京津晋冀蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新][ABCDEFGHJKLMNPQRSTUVWXY][0-9ABCDEFGHJKLNMPQRSTUVWXY]{4}学$"),
            Regex("^[京津晋冀蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新][ABCDEFGHJKLMNPQRSTUVWXY][0-9ABCDEFGHJKLNMPQRSTUVWXY]{4}挂$"),
            Regex("^[京津晋冀蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新][ABCDEFGHJKLMNPQRSTUVWXY][0-9ABCDEFGHJKLNMPQRSTUVWXY]{4}[领试超练]$"),
            Regex("^民航[0-9ABCDEFGHJKLNMPQRSTUVWXY]{5}$"),
            Regex("^使[1-3]\\d{2}[0-9ABCDEFGHJKLNMPQRSTUVWXY]{3}$"),
            Regex("^[1-3]\\d{2}[0-9ABCDEFGHJKLNMPQRSTUVWXY]{3}使$"),
            Regex("^[京津晋冀蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新][ABCDEFGHJKLMNPQRSTUVWXY][0-9ABCDEFGHJKLNMPQRSTUVWXY]{4}警$"),
            Regex("^[京津晋冀蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新]O[0-9ABCDEFGHJKLNMPQRSTUVWXY]{5}$")
        )
    }

    override fun validate(value: T): Boolean {
        regexArray.forEachIndexed { index, regex ->
            if (regex.matches(value)) {
                // 索引 8 的规则：出现 D/F 标识时，对应的其余位置须为数字
                if (index == 8) {
                    // Pattern 8 matches exactly eight characters, so indexes 2 to 7 exist.
                    // Example: 京AD1234F matches the pattern, but with D at index 2 the F at index
                    // 7 fails the digit loop, so validate returns false without trying later
                    // patterns.
                    if (value[2] == 'D' || value[2] == 'F') {
                        for (i in 4..7) {
                            if (value[i] !in '0'..'9') return false
                        }
                    }
                    if (value[7] == 'D' || value[7] == 'F') {
                        for (i in 3..6) {
                            if (value[i] !in '0'..'9') return false
                        }
                    }
                }
                // Reached for any matched pattern other than 8, or when pattern 8's digit checks
                // pass.
                return true
            }
        }
        return false
    }

}
