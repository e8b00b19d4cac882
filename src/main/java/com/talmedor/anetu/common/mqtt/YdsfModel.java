/*
 * Three operation codes from 1000 to 1002; toString returns the number, not the constant name.
 */
package com.talmedor.anetu.common.mqtt;

public enum YdsfModel {

    add(1000),delete(1001),update(1002);

    public final int code;

    private YdsfModel(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
