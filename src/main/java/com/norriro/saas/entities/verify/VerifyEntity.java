/*
 * Empty class with no fields or methods.
 */
package com.norriro.saas.entities.verify;

public class VerifyEntity {
}
