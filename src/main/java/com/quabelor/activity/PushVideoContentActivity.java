/*
 * Behaves as its parent video screen, but going back first checks the current task's root activity
 * and, when that is not MainActivity, starts MainActivity before finishing, so leaving lands on
 * the main screen.
 */
package com.quabelor.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

public class PushVideoContentActivity extends VideoContentActivity {
    @Override
    protected void goBack() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo rti = am.getRunningTasks(1).get(0);
        String base=rti.baseActivity.getClassName();
        String main=MainActivity.class.getName();
        if(!base.equals(main)){
            // 如果不是打开状态，就先打开再关闭自己。
            Intent i = new Intent(getApplicationContext(),MainActivity.class);
            startActivity(i);
        }
        finish();
    }
}
