/* Stand-in for the ID card result of the Yunmai OCR SDK (not served): status, GBK JSON text and image paths. */
package com.yunmai.cc.idcard.vo;

import java.io.Serializable;

public class IdCardInfo implements Serializable {
    private final String imgPath;
    private final String headPath;
    private byte[] charInfo;
    private int recogStatus;

    public IdCardInfo(String imgPath, String headPath) {
        this.imgPath = imgPath;
        this.headPath = headPath;
    }

    public byte[] getCharInfo() { return charInfo; }
    public String getImgPath() { return imgPath; }
    public String getHeadPath() { return headPath; }
    public int getRecogStatus() { return recogStatus; }
    public void setRecogStatus(int recogStatus) { this.recogStatus = recogStatus; }
}
