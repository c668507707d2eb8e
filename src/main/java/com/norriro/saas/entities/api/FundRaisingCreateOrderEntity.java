package com.norriro.saas.entities.api;

/**
 * Reply to a fund raising order request; only the common envelope is read.
 */
public class FundRaisingCreateOrderEntity extends BasicEntity {
}
