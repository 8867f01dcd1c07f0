/*
 * Maps one source broadcast action to a destination action and rebroadcasts the given intent under
 * the destination.
 */
package com.lorvirel.appstore.receiver;

import android.content.Context;
import android.content.Intent;

public interface ActionConvert {
    public String ACTION_SRC();

    public String ACTION_DST();

    public void convert(Context context, Intent src, String dst);
}
