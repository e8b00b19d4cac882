/*
 * Action strings built on one shared prefix, plus one key name, KEY_ALLOW_ACCESS.
 */
package com.jieli.stream.dv.running2.util;

/**
 * 操作指令接口
 */
public interface IActions {

    /**
     * Changing this prefix changes every action value below.
     */
    String ACTION_PREFIX = "com.jieli.dv.running2_";

    String ACTION_DEV_ACCESS = ACTION_PREFIX +"dev_access";
    String KEY_ALLOW_ACCESS = "allow_access";

    String ACTION_FORMAT_TF_CARD = ACTION_PREFIX + "format_sdcard";
    String ACTION_ACCOUT_CHANGE = ACTION_PREFIX + "account_change";
    String ACTION_CONNECTION_TIMEOUT =ACTION_PREFIX + "connection_timeout";

}
