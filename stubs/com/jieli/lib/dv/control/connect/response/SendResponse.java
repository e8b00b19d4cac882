// Stand-in for the Jieli DV SDK's SendResponse (com.jieli.lib.dv.control), which no registry
// serves: the result of sending one command, 1 when it went out.
package com.jieli.lib.dv.control.connect.response;

public interface SendResponse {
    void onResponse(Integer result);
}
