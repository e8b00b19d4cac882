package com.fenlenor.orm

/**
 * Model for status of create table
 */
enum class TableCreateState {
  UNKNOWN, NOT_CREATE, CREATE
}
