/*
 * Exception whose message shows the unmatched value, printing null as "null".
 */
package com.fenlenor.functional

public class MatchError(value: Any?) : Exception("Do not match value: $value")
