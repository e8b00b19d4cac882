/*
 * Base RecyclerView adapter over the list the caller passes in, kept by reference rather than
 * copied. Binding hands each item and its position to the holder's update, and the item count is
 * the list size. Subclasses only create holders, using the shared activity and an inflater built
 * from it.
 */
package com.talmedor.anetu.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;

import com.garrolia.adapterx.IViewHolder;
import com.talmedor.anetu.activity.BaseVehicleActivity;
import com.talmedor.anetu.common.data.IVehicle4Group;

import java.util.List;

public abstract class IGroupVehicleAdapter<V extends IVehicle4Group,VH extends IViewHolder<V>> extends RecyclerView.Adapter<VH> {

	protected BaseVehicleActivity<V,VH> activity;
	protected LayoutInflater layoutInflater;
	private List<V> datas;

	public IGroupVehicleAdapter(@NonNull BaseVehicleActivity<V, VH> activity, @NonNull List<V> list) {
		this.activity = activity;
		this.datas = list;
		// The inflater uses the activity as its context, so inflated rows take the activity's
		// theme.
		layoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public void onBindViewHolder(VH vehicleHolder, int i) {
		vehicleHolder.update(datas.get(i), i);
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}
}
