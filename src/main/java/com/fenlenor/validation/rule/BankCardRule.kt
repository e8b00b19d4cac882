/*
 * Accepts strings of 12 to 19 digits whose Luhn checksum is a multiple of ten.
 */
package com.fenlenor.validation.rule

class BankCardRule<T : CharSequence>(override val errorMsg: String) : Rule<T> {

    companion object {
        private val bankCardReg = "^\\d{12,19}\$".toRegex()
    }

    override fun validate(value: T): Boolean {
        if (!value.matches(bankCardReg)) {
            return false
        }
        var sum = 0
        // size is the last index, so the rightmost digit has offset 0 and is not doubled.
        val size = value.lastIndex
        for (i in size downTo 0) {
            var aChar = value[i] - '0'
            // Luhn: every second digit counted from the right is doubled
            if ((size - i) % 2 != 0) {
                aChar *= 2
            }
            // A doubled digit above 9 counts as its digit sum, for example 7 doubled is 14,
            // counted as 5.
            if (aChar >= 10) {
                aChar -= 9
            }
            sum += aChar
        }
        return sum % 10 == 0
    }
}
