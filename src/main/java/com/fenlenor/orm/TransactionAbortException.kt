/*
 * Unchecked exception that only code in this module can construct.
 */
package com.fenlenor.orm

class TransactionAbortException internal constructor(): RuntimeException() {
}
