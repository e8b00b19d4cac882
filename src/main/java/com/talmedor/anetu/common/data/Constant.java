/*
 * Declares no members.
 */
package com.talmedor.anetu.common.data;

public class Constant {
}
