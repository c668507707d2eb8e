package com.norriro.saas.entities.api;

/**
 * Reply to recording a fund raising payout; code and message are read through getters.
 */
public class ChannelWithFundRaisingPayoutRecordEntity extends BasicEntity {

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
