/*
 * Per-company totals of vehicles and of online vehicles, held in private fields with plain getters
 * and setters; GroupOnline carries a list of these. The field names match the lowercase keys that
 * CorpOnlineVehicleStatistic maps explicitly.
 */
package com.talmedor.anetu.common.data;

import java.io.Serializable;

public class CorpOnline implements Serializable {
    private int corpid;
    private int vehicletotal;
    private int vehicleonlinetotal;

    public int getCorpid() {
        return corpid;
    }

    public void setCorpid(int corpid) {
        this.corpid = corpid;
    }

    public int getVehicletotal() {
        return vehicletotal;
    }

    public void setVehicletotal(int vehicletotal) {
        this.vehicletotal = vehicletotal;
    }

    public int getVehicleonlinetotal() {
        return vehicleonlinetotal;
    }

    public void setVehicleonlinetotal(int vehicleonlinetotal) {
        this.vehicleonlinetotal = vehicleonlinetotal;
    }
}
