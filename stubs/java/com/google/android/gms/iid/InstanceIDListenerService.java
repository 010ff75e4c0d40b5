/*
 * Stand-in for Google Play services' GCM InstanceIDListenerService, which no registry here serves:
 * a plain Service. The intent com.google.android.gms.iid.InstanceID, the one the manifest's intent
 * filter names, calls onTokenRefresh. No push service is reached.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.android.gms.iid.InstanceID".equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
