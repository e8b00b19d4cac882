/*
 * Generic server reply: the ResponseStatus fields plus a typed data payload.
 */
package com.talmedor.anetu.common.data;

public class Response<DATA> extends ResponseStatus {
    public DATA data;
}
