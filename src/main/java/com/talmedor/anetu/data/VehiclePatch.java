/*
 * Incremental vehicle changes: records to add or update and ids to delete.
 */
package com.talmedor.anetu.data;

import com.talmedor.anetu.common.data.Vehicle;

import java.io.Serializable;
import java.util.List;

public class VehiclePatch implements Serializable
{
    public List<Vehicle> addOrUpdate;
    public List<Long> delete;

    public boolean hasUpdate()
    {
        // Null and empty lists both report no change, so callers can skip either step.
        return addOrUpdate != null && addOrUpdate.size() > 0;
    }

    public boolean hasDelete()
    {
        return delete != null && delete.size() > 0;
    }
}
