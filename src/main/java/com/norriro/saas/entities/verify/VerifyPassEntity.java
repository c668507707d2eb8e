/*
 * Holds a single public int verifyStatus, which is zero until assigned.
 */
package com.norriro.saas.entities.verify;

public class VerifyPassEntity {

	public int verifyStatus;

}
