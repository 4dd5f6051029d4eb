package com.quabelor.emmett.tools;

import android.os.Handler;

/**
 * Sends the UpdateAble's message code to its handler once, so the view update runs on the
 * handler's thread.
 */
public class UIUpdateThread implements Runnable {

	private UpdateAble updateAble;

	public UIUpdateThread(UpdateAble updateAble) {
		this.updateAble = updateAble;
	}

	@Override
	public void run() {
		Handler handler = updateAble.getUpdateDelegate();
		handler.sendEmptyMessage(updateAble.getMessageWhat());
	}
}
