package com.talmedor.anetu.customer.data;

import java.io.Serializable;

/**
 * Serializable type with no fields or methods.
 */
public class TripDetail implements Serializable {
}
