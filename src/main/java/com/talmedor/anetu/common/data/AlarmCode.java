/*
 * Numeric alarm codes with an alarm flag: 3, 5 and 6 are alarms, 1 and 2 are not.
 */
package com.talmedor.anetu.common.data;

public enum AlarmCode {
    online(1, false),
    offline(2, false),
    run(3, true),
    ydsf(5, true),
    electronicFence(6, true)
    ;

    final int code;
    final boolean alarm;

    AlarmCode(int code, boolean alarm) {
        this.code = code;
        this.alarm = alarm;
    }
}
