/*
 * Back navigation for a subject page opened from a push: MainActivity is opened first unless it is
 * already the root of the current task, then this page finishes, so back always returns into the
 * app.
 */
package com.quabelor.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Intent;

import java.util.List;

public class PushSubjectActivity extends SubjectActivity {

	protected void goBack() {

		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE); // 获取应用程序管理器
		// Asks for one running task, the most recent one, whose base activity is the first one
		// started in it.
		List<RunningTaskInfo> list = manager.getRunningTasks(1);
		RunningTaskInfo runningTaskInfos = list.get(0); // 得到当前运行的任务
		String baseActivityName = runningTaskInfos.baseActivity.getClassName(); // 获取任务栈底Activity的类名称
		String mainActivityName = MainActivity.class.getName(); // 获取主Activity的类名称
		if (!baseActivityName.equals(mainActivityName)) {

			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
		}
		finish();
	}

}
