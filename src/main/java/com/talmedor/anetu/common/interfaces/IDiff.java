/*
 * Generic contract for telling whether this object differs from another T.
 */
package com.talmedor.anetu.common.interfaces;

public interface IDiff<T> {

    boolean isDiff(T other);
}
