/*
 * Status-carrying reply whose data field holds a payload of the given type.
 */
package com.talmedor.anetu.share.net.data;

public class Response<DATA> extends ResponseStatus {
    public DATA data;
}
