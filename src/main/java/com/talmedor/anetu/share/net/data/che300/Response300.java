/*
 * Reply with a boolean status, code and message plus a typed data payload.
 */
package com.talmedor.anetu.share.net.data.che300;

public class Response300<DATA> extends ResponseStatus300 {
    public DATA data;
}
