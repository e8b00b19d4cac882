package com.jieli.stream.dv.running2.bean;

/**
 * The settings and state of the connected device, as last reported by it.
 */
public class DeviceSettingInfo {
    public static String UUID;
    /** 1: front camera, 2: rear camera */
    public static int cameraType = 1;
    /** 0: unknown, 1: recording, 2: stopped */
    public static int recordState;
    public static boolean sdcardExist;
    public static boolean isExistRearView;
    public static int leftStorage, totalStorage;
    public static int autoShutdown, batStatus, tvMode, videoExp, videoInv, photoExp, videoLoop, photoSharpness,
            photoQualityIndex, lightFrequece, photoIso, selfTime, screenOn, gravitySensor, photoReso;
    public static boolean videoDate, photoDate, videoParCar, antiTremor, doubleVideo, moveCheck, keyVoice,
            isOpenBootSound, isRTVoice, videoMic, videoWdr, burstShot;
    public static int frontLevel, rearLevel, frontRecordLevel, rearRecordLevel, frontFormat, rearFormat;
    public static int frontRate = 30, rearRate = 30;
    public static int frontSampleRate = 8000, rearSampleRate = 8000;
}
