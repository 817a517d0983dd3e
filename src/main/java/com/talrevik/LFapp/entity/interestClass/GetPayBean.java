package com.talrevik.LFapp.entity.interestClass;

import java.io.Serializable;

/**
 * The pay state of one course for the signed-in user: bought (flag) or bought offline (under).
 */
public class GetPayBean implements Serializable {
    private boolean flag;
    /**
     * Both flags are false when the course is not bought at all.
     */
    private boolean under;

    public boolean isFlag() { return flag; }
    public boolean isUnder() { return under; }
}
