/*
 * A stateless, shared progress style whose show and dismiss calls do nothing.
 */
package com.talmedor.anetu.base;

import com.garrolia.retrofitrxutil.StyledProgress;

public class NoneProgressStyle implements StyledProgress {
    public static final NoneProgressStyle it=new NoneProgressStyle();

    public static StyledProgress getInstance() {
        return it;
    }

    @Override
    public void showProgress() {}

    @Override
    public void dismissProgress() {}
}
