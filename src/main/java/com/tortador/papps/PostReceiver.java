/*
 * Starts PostService whenever this receiver gets any broadcast, without looking at the intent's
 * action or extras.
 */
package com.tortador.papps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PostReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent backgroundIntent = new Intent(context, PostService.class);
        context.startService(backgroundIntent);
    }
}
