/*
 * Reads two URL tails from one response: the new one from the message and the old one from data.
 */
package com.talmedor.anetu.data;

import com.talmedor.anetu.common.data.Response;

public class VehiclesInFileResponse extends Response<String>
{
    public String getNewUrlTail()
    {
        return getRawMessage();
    }

    public String getOldUrlTail()
    {
        return data;
    }
}
