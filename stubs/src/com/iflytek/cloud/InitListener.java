/*
 * Stand-in for iFlytek's InitListener (com.iflytek.cloud, not served by any registry): told the
 * result code (0 = ready) once a SpeechSynthesizer is created.
 */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
