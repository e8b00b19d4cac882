package com.fenlenor.orm

/**
 * Simple enum for order specification
 */
enum class SqlOrderDirection {
  ASC, DESC
}
