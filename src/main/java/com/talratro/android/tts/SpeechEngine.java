package com.talratro.android.tts;

import android.content.Context;

import com.talratro.android.speech.SpeechLanguage;

/**
 * What the three text-to-speech engine wrappers share: create the engine, choose the language,
 * speak and release it. The caller learns of the engine's progress through its TtsCallback.
 */
public interface SpeechEngine {

	/**
	 * @param language the language to speak in
	 * @return the engine's language result; below 0 the language is missing
	 */
	int setLanguage(SpeechLanguage language);

	/** @return the language the engine speaks */
	SpeechLanguage getLanguage();

	/** Sets the state; the engine can only be created in state 0 or 1. */
	void setState(int state);

	/**
	 * Creates the engine; its initialisation is reported to onTextToSpeechInit.
	 * @return true if the engine was created
	 */
	boolean create(Context context, TtsCallback callback);

	/**
	 * Speaks the text after the part of the sound length that has not yet passed.
	 * @return true if the text was queued
	 */
	boolean speak(String text, long duration);

	/** @return the result of registering the utterance listener, -1 when it failed */
	int getListenerStatus();

	/** @return true if an engine was released */
	boolean shutdown();

	/** @return true if speaking was stopped */
	boolean stop();
}
