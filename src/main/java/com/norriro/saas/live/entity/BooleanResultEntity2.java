/*
 * ApiResult response adding nothing; the presenters read only its inherited code field.
 */
package com.norriro.saas.live.entity;

import com.norriro.saas.base.ApiResult;

public class BooleanResultEntity2 extends ApiResult {
}
