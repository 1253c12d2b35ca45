// Stand-in for the GCM client library's GCMBroadcastReceiver (not served): hands push intents to the app's intent service.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String className = getGCMIntentServiceClassName(context);
        intent.setClassName(context, className);
        context.startService(intent);
        setResult(android.app.Activity.RESULT_OK, null, null);
    }

    /** The intent service that handles the messages: by default {@code <package>.GCMIntentService}. */
    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
