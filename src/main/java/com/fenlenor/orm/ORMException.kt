/*
 * Exception subclass that carries only a message, for errors raised by this ORM package.
 */
package com.fenlenor.orm

class ORMException(msg: String) : Exception(msg)
