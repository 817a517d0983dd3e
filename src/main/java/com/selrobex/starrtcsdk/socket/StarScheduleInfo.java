package com.selrobex.starrtcsdk.socket;

/**
 * The VoIP server the call server assigned to a call.
 */
public class StarScheduleInfo {
    public String scheduleType;
    public String scheduleServer;
    /**
     * Unset fields stay null, and schedulePort stays 0.
     */
    public int schedulePort;
}
