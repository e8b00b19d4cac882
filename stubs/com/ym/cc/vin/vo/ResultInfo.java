/* Stand-in for the VIN result of the Yunmai OCR SDK (not served): the engine's GBK text. */
package com.ym.cc.vin.vo;

import java.io.Serializable;

public class ResultInfo implements Serializable {
    private byte[] charInfo = new byte[0];

    public byte[] getCharInfo() {
        return charInfo;
    }
}
