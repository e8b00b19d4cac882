/*
 * Concrete group vehicle adapter. It only supplies view creation, inflating
 * groups_vehicle_item_layout into a VehicleHolder, while binding and item count come from
 * IGroupVehicleAdapter.
 */
package com.talmedor.anetu.adapter;

import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.anetu.R;
import com.talmedor.anetu.activity.BaseVehicleActivity;
import com.talmedor.anetu.common.data.Vehicle;

import java.util.List;

public class GroupVehicleAdapter extends IGroupVehicleAdapter<Vehicle, VehicleHolder> {

	public GroupVehicleAdapter(@NonNull BaseVehicleActivity activity, @NonNull List<Vehicle> list) {
		super(activity, list);
	}

	@Override
	public VehicleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself, so the parent is
		// used only for layout params.
		View root = layoutInflater.inflate(R.layout.groups_vehicle_item_layout,parent,false);
		return new VehicleHolder(root, activity, false);
	}
}
