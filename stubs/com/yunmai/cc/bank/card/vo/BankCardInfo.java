/* Stand-in for the bank card result of the Yunmai OCR SDK (not served): GBK JSON text and image path. */
package com.yunmai.cc.bank.card.vo;

import java.io.Serializable;

public class BankCardInfo implements Serializable {
    private final String imgPath;
    private byte[] binInfo;

    public BankCardInfo(String imgPath) {
        this.imgPath = imgPath;
    }

    public byte[] getBinInfo() { return binInfo; }
    public String getImgPath() { return imgPath; }
}
