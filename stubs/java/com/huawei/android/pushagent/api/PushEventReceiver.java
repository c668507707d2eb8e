// Stand-in for the Huawei push agent (com.huawei.android.pushagent), not served by any registry: only the
// members this app calls (the older receiver base; see PushReceiver for how messages are handed in).
package com.huawei.android.pushagent.api;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends PushReceiver {
}
