/*
 * Matches the whole value against a pattern string, compiling it through a shared cache that keeps
 * at most ten Regex objects.
 */
package com.fenlenor.validation.rule

open class RegExRule<T : CharSequence>(
    private val pattern: String,
    override val errorMsg: String
) : Rule<T> {

    companion object {
        /**
         * Access-ordered map: each get moves an entry last, and an insert that pushes size past 10
         * evicts the least recently used entry.
         */
        private val regexCache = object : LinkedHashMap<String, Regex>(15, 0.75f, true) {
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Regex>?): Boolean {
                return size > 10
            }
        }

        /**
         * On a miss, compiles and stores the pattern, so an invalid pattern throws here during
         * validate.
         */
        protected fun getRegex(pattern: String): Regex {
            return regexCache[pattern]
                ?: Regex(pattern).also { regexCache[pattern] = it }
        }
    }

    override fun validate(value: T): Boolean = getRegex(pattern).matches(value)

}
