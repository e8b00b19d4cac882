/* Stand-in for the plate result of the Yunmai OCR SDK (not served): the engine's GBK JSON text. */
package com.ym.cc.plate.vo;

import java.io.Serializable;

public class PlateInfo implements Serializable {
    private byte[] charInfo = new byte[0];

    public byte[] getCharInfo() {
        return charInfo;
    }
}
