package com.selrobex.starrtcsdk.core.im.listener;

/**
 * Delivery of one-to-one messages, named by the index given when sending.
 */
public interface IStarMessageListener {
    void onSendMessageSuccess(int msgIndex);

    /**
     * A failure carries no error text, only the index.
     */
    void onSendMessageFailed(int msgIndex);
}
