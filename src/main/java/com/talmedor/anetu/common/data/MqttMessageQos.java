package com.talmedor.anetu.common.data;

/**
 * 保证消息传递成功度的机制。
 *
 */

public final class MqttMessageQos {
    /**传送 0 次或更多次， 即发送即忘， 数据丢失可能*/
    public static final int AT_MOST_ONCE = 0;

    /**传送至少 1 次，消息可能重复到达订阅者。  */
    public static final int AT_LEAST_ONCE = 1;

    /**分布式系统的按消息要求一次传送。  */
    public static final int EXACTLY_ONCE = 2;
}
