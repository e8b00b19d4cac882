/*
 * Device installed on a vehicle, parsed with its SIM card, product number, model, spec and feature
 * flag. Identity is the product number alone. Recording support is remembered across instances
 * through a static set of product numbers, so the order in which records are read matters.
 */
package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;
import com.talmedor.anetu.common.data.prod.IProdWithDate;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public class ProdData implements Serializable, IProdWithDate {
    private String simcard;
    private String prodnum;
    private String prodmodel;
    private String prodspec;
    private int feature;
    private int ismain;
    public transient ReturnFrequency frequency;
    /**
     * Shared by all instances; entries are only added, never removed. Once any record for a
     * product number has feature 1, later records with that number report recording support even
     * with feature 0.
     */
    private transient static final Set<String> RECORDING_PROD_NUMS = new LinkedHashSet<>();
    private transient Boolean featureReal;

    public VehicleData _vehicleData;

    /**
     * The result is fixed at the first call: with feature 0 it checks the set as it is then, so a
     * record checked before its feature-1 sibling stays false.
     */
    public boolean isSupportRecording() {
        if (featureReal == null) {
            if (feature == 1) {
                RECORDING_PROD_NUMS.add(prodnum);
                featureReal = true;
            } else {
                featureReal = RECORDING_PROD_NUMS.contains(prodnum);
            }
        }
        return featureReal;
    }

    @Override
    public String getProdNum() {
        return prodnum;
    }

    @Override
    public boolean isWired() {
        return prodspec != null && prodspec.equals("有线");
    }

    public int getIsmain() {
        return ismain;
    }

    public void setIsmain(int ismain) {
        this.ismain = ismain;
    }

    public String getSimcard() {
        return simcard;
    }

    public void setSimcard(String simcard) {
        this.simcard = simcard;
    }

    public String getProdnum() {
        return prodnum;
    }

    public void setProdnum(String prodnum) {
        this.prodnum = prodnum;
    }

    public String getProdmodel() {
        return prodmodel;
    }

    public void setProdmodel(String prodmodel) {
        this.prodmodel = prodmodel;
    }

    public String getProdspec() {
        return prodspec;
    }

    public void setProdspec(String prodspec) {
        this.prodspec = prodspec;
    }

    @SerializedName("installtime")
    public Date installTime;

    /**
     * Dates are not tracked here; both return null, and installTime is kept separately.
     */
    @Override
    public Long getEndDate() {
        return null;
    }

    @Override
    public Long getStartDate() {
        return null;
    }

    /**
     * A null prodnum hashes to -1 and equals only other records with a null prodnum.
     */
    @Override
    public int hashCode() {
        return prodnum != null ? prodnum.hashCode() : -1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProdData && Objects.equals(((ProdData) o).prodnum, prodnum);
    }
}
