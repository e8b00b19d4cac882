package com.talmedor.anetu.customer.data;

/**
 * Marker interface with no methods, shared by brand, series and type info.
 */
public interface ICarInfo {
}
