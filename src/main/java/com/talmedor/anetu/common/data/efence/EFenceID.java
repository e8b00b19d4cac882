/*
 * Gson-mapped wrapper that holds one fence id read from the EfenceId key.
 */
package com.talmedor.anetu.common.data.efence;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EFenceID implements Serializable {
    @SerializedName("EfenceId")
    public int id;
}
