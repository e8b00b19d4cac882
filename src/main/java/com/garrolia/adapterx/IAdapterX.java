package com.garrolia.adapterx;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The list and item clicks of an adapter whose rows are IViewHolders.
 */
public interface IAdapterX<DATA, HOLDER> {
    List<DATA> getDatas();

    void setDatas(List<DATA> list);

    void onBindItemClickListener(HOLDER holder, DATA data, int position);

    void setOnItemClickListener(Function1<? super ClickedItem<DATA>, Unit> onItemClickListener);
}
