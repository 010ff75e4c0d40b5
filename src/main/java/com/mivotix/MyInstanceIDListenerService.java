/*
 * Handles an instance-ID token refresh by broadcasting a token-update action and then signing the
 * user out. Sign-out wipes all default shared preferences, which include the registration flag
 * MainActivity reads, and then starts the launcher activity in a fresh task.
 */
package com.mivotix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "com.cosmofeista.RegistrationID";


    /**
     * @see com.google.android.gms.iid.InstanceIDListenerService#onTokenRefresh()
     */
    @Override
    public void onTokenRefresh() {
        // Announce the token change, then sign the user out.
        Intent intent = new Intent();
        intent.setAction("com.cosmofeista.GCM.TokenUpdate");
        sendBroadcast(intent);


        logOutFromDevice();
    }

    public void logOutFromDevice()
    {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(MyInstanceIDListenerService.this);
        // commit writes to storage before returning, so the preferences are already empty when the
        // launcher starts.
        mPrefs.edit().clear().commit();
        Intent signOut_intent_to_Main = new Intent(getApplicationContext(), LauncherActivity.class);
        // A service has no task of its own, so NEW_TASK is required to start an activity.
        // CLEAR_TASK removes whatever activities were already in that task.
        signOut_intent_to_Main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        signOut_intent_to_Main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(signOut_intent_to_Main);
    }

}
