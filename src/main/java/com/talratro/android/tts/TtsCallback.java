package com.talratro.android.tts;

/**
 * Receives the progress of a SpeechEngine.
 */
public interface TtsCallback {

	/** The engine finished its initialisation; getListenerStatus tells whether it succeeded. */
	void onTextToSpeechInit();

	/** The text has been spoken. */
	void onTextToSpeechDone();

	/** The engine reported an error. */
	void onTextToSpeechError();

	/** The closing silence after the text has started. */
	void onTextToSpeechEndReached();
}
