/*
 * Get-and-set contract for a Ydsf value held by the implementer.
 */
package com.talmedor.anetu.common.interfaces;

import com.talmedor.anetu.common.data.Ydsf;

public interface IYdsf {
    Ydsf getYdsf();
    void setYdsf(Ydsf ydsf);
}
