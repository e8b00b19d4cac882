/* Stand-in for the driving licence result of the Yunmai OCR SDK (not served): GBK JSON text and image path. */
package com.ym.cc.drivingl.vo;

import java.io.Serializable;

public class DrivingLicenseInfo implements Serializable {
    private byte[] charInfo;
    private String imgPath;

    public byte[] getCharInfo() { return charInfo; }
    public String getImgPath() { return imgPath; }
}
