package com.talmedor.anetu.common.data;

/**
 * Keys naming the kinds of data buffered for the current user.
 */
public enum DataBufferKey {
    //当前选中的车辆ids
    selectedVehicleIds,
    //当前选中车辆的最后定位点
    vehicleLastPosDatas,
    //当前车辆跟踪信息
    followInfos,
    //云调度设备信息
    ydsfs,
}
