package com.talrevik.LFapp.entity.daka;

/**
 * The daily check-in status (getSigninCheck's data): the number of days signed in a row.
 */
public class DakaBean {
    /**
     * Defaults to 0 when the reply does not set it.
     */
    private int countinueSign;

    public int getCountinueSign() {
        return countinueSign;
    }
}
