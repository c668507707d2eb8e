package com.norriro.saas.entities.api;

/**
 * Reply to a fund raising WeChat order request; only the common envelope is read.
 */
public class FundRaisingCreateOrderWXEntity extends BasicEntity {
}
