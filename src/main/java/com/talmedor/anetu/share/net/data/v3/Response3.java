package com.talmedor.anetu.share.net.data.v3;

/***
 * 正常数据
 * @param <DATA>
 */
public class Response3<DATA> extends ResponseStatus3 {
    /**
     * Generic payload next to the status fields; data is null when absent.
     */
    public DATA data;
}
