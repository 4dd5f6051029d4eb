/*
 * Stand-in for iFlytek's SpeechSynthesizer (com.iflytek.cloud, not served by any registry): a plain
 * stand-in of the cloud voice. startSpeaking writes the sentence to the log (tag
 * "SpeechSynthesizer") instead of speaking it and reports onSpeakBegin, then onCompleted(null),
 * posted to the main thread, so the caller's queue advances sentence by sentence. pauseSpeaking
 * withholds the pending completion (onSpeakPaused) until resumeSpeaking (onSpeakResumed, then the
 * completion); stopSpeaking drops it.
 */
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SpeechSynthesizer {

	private static final String TAG = "SpeechSynthesizer";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> parameters = new HashMap<String, String>();

	private SynthesizerListener listener;
	/** A sentence is under way: started and not yet completed or stopped. */
	private boolean speaking;
	/** onSpeakBegin has been reported for the sentence under way. */
	private boolean begun;
	private boolean paused;

	private final Runnable begin = new Runnable() {
		@Override
		public void run() {
			begun = true;
			if (listener != null) {
				listener.onSpeakBegin();
			}
			if (!paused) {
				handler.post(complete);
			}
		}
	};

	private final Runnable complete = new Runnable() {
		@Override
		public void run() {
			speaking = false;
			if (listener != null) {
				listener.onCompleted(null);
			}
		}
	};

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (initListener != null) {
			synthesizer.handler.post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(0);
				}
			});
		}
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	/** @return 0: the sentence is accepted */
	public int startSpeaking(String text, SynthesizerListener synthesizerListener) {
		handler.removeCallbacks(begin);
		handler.removeCallbacks(complete);
		listener = synthesizerListener;
		speaking = true;
		begun = false;
		paused = false;
		Log.i(TAG, text);
		handler.post(begin);
		return 0;
	}

	public void pauseSpeaking() {
		if (!speaking || paused) {
			return;
		}
		paused = true;
		handler.removeCallbacks(complete);
		final SynthesizerListener l = listener;
		if (l != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onSpeakPaused();
				}
			});
		}
	}

	public void resumeSpeaking() {
		if (!paused) {
			return;
		}
		paused = false;
		final SynthesizerListener l = listener;
		if (l != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onSpeakResumed();
				}
			});
		}
		if (begun) {
			handler.post(complete);
		}
	}

	public void stopSpeaking() {
		handler.removeCallbacks(begin);
		handler.removeCallbacks(complete);
		speaking = false;
		paused = false;
	}

	public void destroy() {
		stopSpeaking();
		listener = null;
	}
}
