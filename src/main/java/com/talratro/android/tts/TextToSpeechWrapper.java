/*
 * Wraps the Android TextToSpeech engine behind SpeechEngine, acting as both its init listener and
 * its utterance progress listener. create builds the engine and records the start time. The engine
 * then calls onInit asynchronously, which registers this object for progress events and reports to
 * the TtsCallback. speak queues an optional leading silence, the text and a final "EndOfSpeaking"
 * silence, whose start and completion drive the end callbacks. Failures in speak, onInit and
 * onError call shutdown, which clears isCreated, textToSpeech and listenerResult so that create
 * can run again while state is 0 or 1.
 */
package com.talratro.android.tts;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.talratro.android.speech.SpeechLanguage;
import com.talratro.android.util.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class TextToSpeechWrapper extends UtteranceProgressListener implements TextToSpeech.OnInitListener, SpeechEngine {

	/**
	 * Null until create, and reset to null by shutdown; every use is guarded by isCreated.
	 */
	private TextToSpeech textToSpeech = null;
	/**
	 * Holds the result of setOnUtteranceProgressListener after a successful onInit; -1 before
	 * that, after a failed init and after shutdown.
	 */
	private int listenerResult = -1;
	private boolean isCreated = false;
	private TtsCallback callback = null;
	/**
	 * Set by create just before the engine is constructed, so engine startup time counts against
	 * the delay requested in speak.
	 */
	private long initStartTime;
	/**
	 * Set from outside through setState; only values 0 and 1 let create proceed.
	 */
	private int state = 0;

	/**
	 * Returns the part of lengthOfSound not yet elapsed since create, never negative. Example:
	 * 2000 ms sound, created 800 ms ago gives 1200; created 2500 ms ago gives 0.
	 */
	private long getRemainingDelay (long lengthOfSound) {
		final long initDuration = System.currentTimeMillis() - initStartTime;
		Logger.debug("TextToSpeech", "Sound length: " + lengthOfSound);
		Logger.debug("TextToSpeech", "Initialization duration: " + initDuration);

		final long actualDelay = (initDuration >= lengthOfSound) ? 0 : lengthOfSound - initDuration;
		Logger.debug("TextToSpeech", "Actual delay: " + actualDelay);
		return actualDelay;
	}

	// states 0 and 1 allow creating the engine
	private boolean isIdle () {
		return ((state == 1) || (state == 0));
	}

	/**
	 * Sets the language for the TTS engine
	 * @param language
	 * @return -1, if the engine is not created, otherwise the result of the availability check or of setting the language
	 */
	@Override
	public int setLanguage (SpeechLanguage language) {
		int setLanguageResult = -1;
		if (isCreated) {
			Locale locale = toLocale(language);
			setLanguageResult = textToSpeech.isLanguageAvailable(locale);
			// The engine language changes only when the check reports some availability; otherwise
			// the availability code itself, such as LANG_NOT_SUPPORTED, is returned and the engine
			// keeps its current language.
			if ((setLanguageResult == TextToSpeech.LANG_AVAILABLE) || (setLanguageResult == TextToSpeech.LANG_COUNTRY_AVAILABLE) || (setLanguageResult == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE)) {
				setLanguageResult = textToSpeech.setLanguage(locale);
			}
			Logger.debug("TextToSpeech", "SetLanguage return value is " + setLanguageResult);
		} else {
			Logger.warn("TextToSpeech", "SetLanguage the TTS wrapper is not created");
		}
		return setLanguageResult;
	}

	/**
	 * Maps a Locale to a SpeechLanguage by its ISO3 codes, falling back to en_US for a null
	 * locale, an unknown language or a locale whose ISO3 language is missing. If only the country
	 * lookup fails, country stays empty, so just the branches that ignore the country can match.
	 */
	public SpeechLanguage toTtsLanguage (Locale locale) {
		SpeechLanguage language = SpeechLanguage.en_US;
		if (locale != null) {
			String lang = null;
			try {
				// get ISO3 standard language code
				lang = locale.getISO3Language();
			} catch (MissingResourceException e) {
				Logger.error("TextToSpeech", "getISO3Language " + e.toString());
				return language;
			}

			String country = "";
			try {
				// get ISO3 standard country code
				country = locale.getISO3Country();
			} catch (final MissingResourceException e) {
				Logger.error("TextToSpeech", "getISO3Country" + e.toString());
			}

			// Country-specific branches must come before the general one for the same language:
			// spa with MEX gives es_MX, spa with ARG falls to es_ES. English with any country
			// other than GBR, IND or AUS falls through to en_US, and zho with any country but CHN
			// gives zh_TW.
			if (lang.compareTo("deu") == 0) {
				language = SpeechLanguage.de_DE;
			} else if (lang.compareTo("eng") == 0 && country.compareTo("GBR") == 0) {
				language = SpeechLanguage.en_GB;
			} else if (lang.compareTo("eng") == 0 && country.compareTo("IND") == 0) {
				language = SpeechLanguage.en_IN;
			} else if (lang.compareTo("eng") == 0 && country.compareTo("AUS") == 0) {
				language = SpeechLanguage.en_AU;
			} else if (lang.compareTo("fra") == 0) {
				language = SpeechLanguage.fr_FR;
			} else if (lang.compareTo("spa") == 0 && country.compareTo("USA") == 0) {
				language = SpeechLanguage.es_US;
			} else if (lang.compareTo("spa") == 0 && country.compareTo("MEX") == 0) {
				language = SpeechLanguage.es_MX;
			} else if (lang.compareTo("spa") == 0) {
				language = SpeechLanguage.es_ES;
			} else if (lang.compareTo("ita") == 0) {
				language = SpeechLanguage.it_IT;
			} else if (lang.compareTo("ces") == 0) {
				language = SpeechLanguage.cs_CZ;
			} else if (lang.compareTo("pol") == 0) {
				language = SpeechLanguage.pl_PL;
			} else if (lang.compareTo("tur") == 0) {
				language = SpeechLanguage.tr_TR;
			} else if (lang.compareTo("por") == 0 && country.compareTo("BRA") == 0) {
				language = SpeechLanguage.pt_BR;
			} else if (lang.compareTo("por") == 0) {
				language = SpeechLanguage.pt_PT;
			} else if (lang.compareTo("nld") == 0) {
				language = SpeechLanguage.nl_NL;
			} else if (lang.compareTo("rus") == 0) {
				language = SpeechLanguage.ru_RU;
			} else if (lang.compareTo("zho") == 0 && country.compareTo("CHN") == 0) {
				language = SpeechLanguage.zh_CN;
			} else if (lang.compareTo("yue") == 0 && country.compareTo("HKG") == 0) {
				language = SpeechLanguage.zh_HK;
			} else if (lang.compareTo("zho") == 0) {
				language = SpeechLanguage.zh_TW;
			} else if (lang.compareTo("slk") == 0) {
				language = SpeechLanguage.sk_SK;
			} else if (lang.compareTo("hun") == 0) {
				language = SpeechLanguage.hu_HU;
			} else if (lang.compareTo("hin") == 0) {
				language = SpeechLanguage.hi_IN;
			} else if (lang.compareTo("tha") == 0) {
				language = SpeechLanguage.th_TH;
			} else if (lang.compareTo("ind") == 0) {
				language = SpeechLanguage.in_ID;
			} else if (lang.compareTo("kor") == 0) {
				language = SpeechLanguage.ko_KR;
			} else if (lang.compareTo("dan") == 0) {
				language = SpeechLanguage.da_DA;
			} else if (lang.compareTo("ron") == 0) {
				language = SpeechLanguage.ro_RO;
			}
		}

		return language;
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	public boolean isDefaultEnforced () {
		// False when no engine exists.
		return isCreated ? textToSpeech.areDefaultsEnforced() : false;
	}

	@Override
	public boolean create (Context context, TtsCallback callback) {
		boolean success = false;

		// Context and callback must be non-null; since the callback is stored only here, a created
		// wrapper always has a non-null callback, which onStart relies on.
		if(isIdle() && context != null && callback != null) {
			Logger.info("TextToSpeech", "call: create");

			// set the interface
			this.callback = callback;

			// A repeated create only logs this; the engine reference below is then replaced by a
			// new one.
			if (isCreated) {
				Logger.debug("TextToSpeech", "TTS is already created");
			}

			initStartTime = System.currentTimeMillis();
			// Passing this as OnInitListener makes onInit arrive later; isCreated is set first on
			// this thread so onInit's check passes.
			textToSpeech = new TextToSpeech(context, this);
			if (textToSpeech != null) {
				isCreated = true;
				success = true;
			} else {
				Logger.error("TextToSpeech", "TextToSpeech is null");
			}
		} else {
			Logger.warn("TextToSpeech", "TTS could not be created");
		}

		return success;
	}

	/**
	 * Speak out the given text
	 * @param text
	 * @param duration - the sound length; the part of it not yet elapsed since creation is played as silence before the text
	 * @return true, if it succeeds, otherwise false
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean speak (final String text, final long duration) {
		// The silence, text and end marker all go to the music stream.
		final int AUDIOSTREAM = AudioManager.STREAM_MUSIC;
		boolean success = false;

		if (isCreated) {
			// Three parameter sets differing only in utterance id; onStart and onDone react only
			// to "EndOfSpeaking".
			HashMap<String, String> silence = new HashMap<String, String>();
			// The utterance ids are matched by onStart and onDone.
			silence.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AUDIOSTREAM));
			silence.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Silence");

			HashMap<String, String> speak = new HashMap<String, String>();
			speak.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AUDIOSTREAM));
			speak.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Speaking");

			HashMap<String, String> end = new HashMap<String, String>();
			end.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AUDIOSTREAM));
			end.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "EndOfSpeaking");

			// Example: duration 1500 ms with 400 ms elapsed since create queues 1100 ms of silence
			// ahead of the text.
			final long remainingDelay = getRemainingDelay(duration);
			// if there needs to be pause before the speaking, play a silence
			if (remainingDelay > 0) {

				// check for success
				if (textToSpeech.playSilence(remainingDelay, TextToSpeech.QUEUE_ADD, silence) == TextToSpeech.SUCCESS) {
					success = true;
				}

				// if the silence was not played, exit
				if (!success) {
					// Failing to queue the leading silence tears the engine down, so the caller
					// must create again before speaking.
					shutdown();
					Logger.error("TextToSpeech", "Play silence returns with failure");
					return false;
				} else {
					// reset the success variable
					success = false;
				}
			}

			// Splits on periods, and Java drops trailing empty parts: "Hi. There" gives "Hi" and
			// "There" (after trim), each followed by a 500 ms pause, while "Hi." gives one part
			// and is spoken whole in the else branch.
			String[] parts = text.split("\\.");
			if (parts.length != 1) {
				for (int i = 0; i < parts.length; i++) {
					textToSpeech.speak(parts[i].trim(), TextToSpeech.QUEUE_ADD, speak);

					// add short pause
					if (i < parts.length) {
						textToSpeech.playSilence(500, TextToSpeech.QUEUE_ADD, speak);
					}
				}

				// The "EndOfSpeaking" silence is queued last with QUEUE_ADD. Its start and end
				// drive onTextToSpeechEndReached and onTextToSpeechDone, so they fire only after all
				// the text.
				if (textToSpeech.playSilence(300, TextToSpeech.QUEUE_ADD, end) == TextToSpeech.SUCCESS) {
					success = true;
					Logger.info("TextToSpeech", "Speak returns successfully with pauses");
				}
			} else {
				// With a single part, both the text and the end marker must be queued for success.
				if (textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, speak) == TextToSpeech.SUCCESS) {
					if (textToSpeech.playSilence(300, TextToSpeech.QUEUE_ADD, end) == TextToSpeech.SUCCESS) {
						success = true;
						Logger.info("TextToSpeech", "Speak returns successfully");
					}
				}
			}
		}

		// Any failure, including an uncreated engine, runs shutdown; that call only logs when
		// nothing was created.
		if (!success) {
			shutdown();
			Logger.error("TextToSpeech", "Speak returns with failure");
			return false;
		} else {
			return true;
		}
	}

	@Override
	public SpeechLanguage getLanguage() {
		// Falls back to en_US when no engine exists.
		return isCreated ? toTtsLanguage(textToSpeech.getLanguage()) : SpeechLanguage.en_US;
	}

	/**
	 * Most languages map to a language-only locale; the country is kept only for en_GB, en_US,
	 * en_IN, en_AU, es_US, es_MX, pt_BR, zh_CN, zh_TW and zh_HK. Example: es_ES becomes "es",
	 * which toTtsLanguage maps back to es_ES since no country is present.
	 */
	public Locale toLocale (SpeechLanguage language) {
		Locale locale = null;
		switch (language) {
			case de_DE:
				locale = new Locale("de");
				break;
			case en_US:
			default:
				locale = Locale.US;
				break;
			case en_GB:
				locale = Locale.UK;
				break;
			case fr_FR:
				locale = new Locale("fr");
				break;
			case es_ES:
				locale = new Locale("es");
				break;
			case it_IT:
				locale = new Locale("it");
				break;
			case cs_CZ:
				locale = new Locale("cs");
				break;
			case pl_PL:
				locale = new Locale("pl");
				break;
			case tr_TR:
				locale = new Locale("tr");
				break;
			case pt_PT:
				locale = new Locale("pt");
				break;
			case nl_NL:
				locale = new Locale("nl");
				break;
			case ru_RU:
				locale = new Locale("ru");
				break;
			case zh_CN:
				locale = new Locale("zh", "CN");
				break;
			case zh_HK:
				locale = new Locale("yue", "HK");
				break;
			case en_IN:
				locale = new Locale("en", "IN");
				break;
			case es_US:
				locale = new Locale("es", "US");
				break;
			case pt_BR:
				locale = new Locale("pt", "BR");
				break;
			case sk_SK:
				locale = new Locale("sk");
				break;
			case hu_HU:
				locale = new Locale("hu");
				break;
			case hi_IN:
				locale = new Locale("hi");
				break;
			case th_TH:
				locale = new Locale("th");
				break;
			case in_ID:
				locale = new Locale("in");
				break;
			case ko_KR:
				locale = new Locale("ko");
				break;
			case zh_TW:
				locale = new Locale("zh", "TW");
				break;
			case es_MX:
				locale = new Locale("es", "MX");
				break;
			case en_AU:
				locale = new Locale("en", "AU");
				break;
			case da_DA:
				locale = new Locale("da");
				break;
			case ro_RO:
				locale = new Locale("ro");
				break;
		}
		return locale;
	}

	@Override
	public int getListenerStatus () {
		return listenerResult;
	}

	@Override
	public boolean shutdown() {
		boolean success = false;
		Logger.info("TextToSpeech", "call: shutdown");
		if (isCreated) {
			// Cleared first, so callbacks such as onStart that arrive during the teardown see the
			// wrapper as not created.
			isCreated = false;
			try {
				textToSpeech.stop();
			} catch (Exception e) {
				 Logger.error("TextToSpeech", e.getMessage());
			}
			 try {
				 textToSpeech.shutdown();
			 } catch (Exception e) {
				 Logger.error("TextToSpeech", e.getMessage());
			 }
			 textToSpeech = null;
			 listenerResult = -1;
			 success = true;
			 Logger.info("TextToSpeech", "return true: shutdown");
		} else {
			Logger.warn("TextToSpeech", "TTS shutdown not needed");
		}
		return success;
	}

	/**
	 * Stops speaking and removes the speech synthesis requests
	 * @return true, if stopping succeeded, otherwise false
	 */
	@Override
	public boolean stop () {
		// Unlike shutdown, this keeps the engine and only drops queued requests; false when not
		// created, when stop reports an error or when it throws.
		if (isCreated) {
			try {
				if (textToSpeech.stop() == TextToSpeech.SUCCESS) {
					return true;
				}
			 } catch (Exception e) {
				 Logger.error("TextToSpeech", e.getMessage());
			 }
		}
		return false;
	}

	/**
	 * Called when the speech synthesis has been successfully completed
	 */
	@Override
	public void onDone (String utteranceId) {
		Logger.info("TextToSpeech", "call: onUtteranceCompleted "+ utteranceId);
		// Completions of "Silence" and "Speaking" are only logged; the done callback fires once,
		// after the end marker.
		if (utteranceId.equals("EndOfSpeaking")) {
			if (callback != null) {
				callback.onTextToSpeechDone();
			} else {
				Logger.error("TextToSpeech", "onTextToSpeechError could not be called");
			}
		}
		Logger.info("TextToSpeech", "return: onUtteranceCompleted");
	}

	/**
	 * Invoked on an error in the synthesis engine
	 */
	@Override
	public void onError (String utteranceId)
	{
		// An error on any utterance, including a silence, notifies the callback and then tears the
		// engine down.
		Logger.error("TextToSpeech", "Utterance processing error occured. Utterance ID: " + utteranceId);
		if (callback != null) {
			callback.onTextToSpeechError();
		} else {
			Logger.error("TextToSpeech", "onTextToSpeechError could not be called");
		}
		shutdown();
	}

	// Implements TextToSpeech.OnInitListener, called when the TextToSpeech instance is being initialized
	@Override
	public void onInit (int status) {
		// If shutdown ran before initialization finished, isCreated is false and the result is
		// handled as a failure even when status is SUCCESS.
		if (isCreated && (status == TextToSpeech.SUCCESS)) {
			// check for success
			listenerResult = textToSpeech.setOnUtteranceProgressListener(this);
			 if (listenerResult == TextToSpeech.ERROR) {
				 shutdown();
				 Logger.error("TextToSpeech", "UtteranceProgressListener could not be initialized");
			 } else {
				 Logger.debug("TextToSpeech", "OnInit called");
				 if (callback != null) {
					 callback.onTextToSpeechInit();
                 } else {
                	 Logger.error("TextToSpeech", "Text-to-speech listener is null");
                 }
			 }
		 } else {
			 Logger.error("TextToSpeech", "Initialization failed");

			 listenerResult = -1;

			 // onTextToSpeechInit is called on failure too. Callers tell the outcomes apart
			 // through getListenerStatus, which is -1 here before the callback runs.
			 if (callback != null) {
				 callback.onTextToSpeechInit();
			 } else {
				 Logger.error("TextToSpeech", "Text-to-speech listener is null");
			 }
			 shutdown();
		 }
	}

	@Override
	public void onStart(String utteranceId) {
		// Only the start of the end marker reports that the end was reached; callback is non-null
		// whenever isCreated is true.
		if (isCreated && utteranceId.equals("EndOfSpeaking")) {
			callback.onTextToSpeechEndReached();
		}
	}
}
