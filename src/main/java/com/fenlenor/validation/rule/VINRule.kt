/*
 * Checks a 17-character vehicle identification number, case-insensitively: a regex screens length
 * and alphabet, then each character is turned into a number (digits as themselves, letters through
 * the table), multiplied by its position weight and summed; the sum modulo 11 must equal the ninth
 * character, where X stands for 10.
 */
package com.fenlenor.validation.rule

class VINRule<T:CharSequence> (override val errorMsg:String):Rule<T>{

    companion object{
        private val numCharRange = '0'..'9'
        /**
        车架号 VIN (Vehicle Identification Number) 由17位字母和数字组成，其中O、I、Q被去掉，这是为了避免与0、1、9混淆
         */
        private val vinRegex = Regex("^[abcdefghjklmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ0-9]{17}$")
        /**
         * 字母对应的数值
         */
        private  val litter2Number = mapOf(
            'A' to 1,'B' to 2,'C' to 3,'D' to 4, 'E' to 5, 'F' to 6,'G' to 7,'H' to 8,
            'J' to 1,'K' to 2,'L' to 3,'M' to 4, 'N' to 5, 'P' to 7, 'R' to 9,
            'S' to 2,'T' to 3,'U' to 4,'V' to 5, 'W' to 6, 'X' to 7, 'Y' to 8,
            'Z' to 9)
        /**
         * One weight per position; the ninth, the check position, weighs 0, so the check character
         * does not count toward its own sum.
         */
        private val weightNumberArray = intArrayOf(8,7,6,5,4,3,2,10,0,9,8,7,6,5,4,3,2)

    }

    override fun validate(value: T): Boolean {
        //必需满足 17 位字符
        if(!vinRegex.matches(value))
            return false
        /**
        第九位为验证位，应该是值为0到9的数字，或者为字母x ，其值代表10。
        其值等于各位加权和除以 11 的余数
         */
        val flagCode = Character.toUpperCase(value[8]).code
        if(numCharRange.contains(flagCode.toChar()) || flagCode == 'X'.code ){

        }else{
            return false
        }
        //若包含数字 ，'0' -> 0
        val flag = if(flagCode == 'X'.code){
                    10
                }else{
                    flagCode-'0'.code
                }

        var code = 0
        var curFinger = 0
        value.forEachIndexed { index, c ->
            val ci = if(numCharRange.contains(c)){
                c.code - '0'.code
            }else{
                //大小写字母
                litter2Number[Character.toUpperCase(c)] ?: throw IllegalStateException("参数值错误")
            }
            code += ci * weightNumberArray[curFinger++]
        }
        // For example, a sum of 123 gives 123 % 11 = 2, so the ninth character must be '2'.
        return (code % 11  ==   flag )

    }

}
