/*
 * Stand-in for iFlytek's SynthesizerListener (com.iflytek.cloud, not served by any registry): the
 * progress of one sentence given to SpeechSynthesizer.startSpeaking; onCompleted(null) when it is
 * done.
 */
package com.iflytek.cloud;

public interface SynthesizerListener {

	void onSpeakBegin();

	void onSpeakPaused();

	void onSpeakResumed();

	void onBufferProgress(int percent, int beginPos, int endPos, String info);

	void onSpeakProgress(int percent, int beginPos, int endPos);

	void onCompleted(SpeechError error);
}
