/*
 * Documented marker annotation with no members, carrying a TargetApi level of Jelly Bean MR1.
 */
package com.norriro.saas.x5.utils;

import android.annotation.TargetApi;
import android.os.Build;

import java.lang.annotation.Documented;

@Documented
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
@JavaScriptInterface
public @interface JavaScriptInterface {

}
