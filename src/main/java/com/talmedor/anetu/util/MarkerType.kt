/*
 * Three constants, CAR, INFO and PROD, for the kinds of marker.
 */
package com.talmedor.anetu.util

enum class MarkerType { CAR, INFO, PROD }
