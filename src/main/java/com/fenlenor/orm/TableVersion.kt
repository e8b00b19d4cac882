package com.fenlenor.orm

/**
 * Pojo class holding a table's name and version
 */
class TableVersion {
  var version: Int = 0
  var name: String = ""
}
