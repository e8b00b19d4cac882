// Stand-in for the Jieli DV SDK's Code (com.jieli.lib.dv.control), which no registry serves:
// describes the error type of a device message.
package com.jieli.lib.dv.control.utils;

public class Code {
    public static String getCodeDescription(int code) {
        return code == 0 ? "success" : "device error " + code;
    }
}
