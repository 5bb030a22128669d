/*
 * Wraps the Android TextToSpeech engine behind the SpeechEngine interface, and serves as both the
 * engine's init listener and its utterance progress listener. create builds the engine and records
 * when initialization began; onInit then registers this object for utterance events and notifies
 * the TtsCallback, so speaking only works after that notification. speak queues an optional
 * leading silence, then the text (split at periods, with pauses between the pieces), then a
 * closing silence tagged "EndOfSpeaking". The start and completion of that closing silence drive
 * the end-reached and done callbacks. The created flag guards every engine call, and failures in
 * speaking, initialization or utterance processing all end in shutdown, which clears the flag, the
 * engine and the listener status together.
 */
package com.talratro.android.tts;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import com.talratro.android.speech.SpeechLanguage;
import com.talratro.android.util.Logger;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * The four-argument speak, playSilentUtterance and getVoice calls used below belong to API level
 * 21, the level this annotation targets.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TextToSpeechWrapper2 extends UtteranceProgressListener implements TextToSpeech.OnInitListener, SpeechEngine {
    private static final String LOG_TAG = "TextToSpeech";

    /**
     * Null until create and again after shutdown; every dereference sits behind the created flag.
     */
    private TextToSpeech tts = null;
    /**
     * Result of setOnUtteranceProgressListener from onInit; -1 means no listener is registered
     * (initially, after failed initialization and after shutdown).
     */
    private int utteranceListenerStatus = -1;
    /**
     * Set true as soon as the engine object is constructed, before onInit confirms success; if
     * onInit arrives while it is false, the failure branch runs.
     */
    private boolean created = false;
    private TtsCallback callback = null;
    /**
     * Written only through setState; create is allowed only while it is 0 or 1.
     */
    private int state = 0;
    /**
     * Taken in create just before the engine is constructed, so elapsed time includes engine
     * startup.
     */
    private long initStartTime;

    /**
     * Returns the part of length (ms) not yet covered by the time since create, e.g. length 2000
     * with 1200 elapsed gives 800, and 2500 elapsed gives 0; elapsed time keeps growing across
     * later speak calls, so those usually get 0.
     */
    private long calculateDelay(long length) {
        long initDuration = System.currentTimeMillis() - initStartTime; //Duration of initialization
        Logger.info(LOG_TAG, "Sound length: " + length);
        Logger.info(LOG_TAG, "Initialization duration: " + initDuration);
        long delayTime = initDuration >= length ? 0 : (length - initDuration);
        Logger.info(LOG_TAG, "Actual delay: " + delayTime);
        return delayTime;
    }

    /**
     * TTS can be created only in state 1 or 0
     *
     * @return True if the current state allows creating the TTS
     */
    private boolean isReadyToCreate() {
        return (state == 1) || (state == 0);
    }

    @Override
    public int setLanguage(SpeechLanguage language) {
        if (created) {
            Locale locale = toLocale(language);
            // Availability is checked first, so setLanguage runs only for a supported locale;
            // otherwise the availability code itself (negative, e.g. LANG_NOT_SUPPORTED) is
            // returned.
            int returnValue = tts.isLanguageAvailable(locale);
            if ((returnValue == TextToSpeech.LANG_AVAILABLE) || (returnValue == TextToSpeech.LANG_COUNTRY_AVAILABLE) || (returnValue == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE))
                returnValue = tts.setLanguage(locale);
            Logger.info(LOG_TAG, "SetLanguage return value is " + returnValue);
            return returnValue;
        } else {
            Logger.warn(LOG_TAG, "SetLanguage the TTS wrapper is not created");
            // Without an engine, LANG_MISSING_DATA serves as the failure code.
            return TextToSpeech.LANG_MISSING_DATA;
        }
    }

    /**
     * Maps a Locale to a SpeechLanguage by its three-letter ISO language and country codes; a null
     * locale, an unknown language or a language with no three-letter code yields en_US.
     */
    public SpeechLanguage getLanguageFromLocale(Locale locale) {
        SpeechLanguage speechLanguage = SpeechLanguage.en_US;
        if (locale != null) {
            String language = "";
            String country = "";
            try {
                language = locale.getISO3Language();
            } catch (MissingResourceException mre) {
                Logger.error(LOG_TAG, "getISO3Language " + mre.toString());
                return speechLanguage;
            }
            try {
                country = locale.getISO3Country();
            } catch (MissingResourceException mre) {
                Logger.error(LOG_TAG, "getISO3Country " + mre.toString());
                // Without a country code only the language-only branches below can match.
                country = "";
            }
            // Country-specific branches for a language precede its language-only branch, e.g.
            // spa/MEX gives es_MX, spa/ARG gives es_ES, zho/CHN gives zh_CN and zho with any other
            // country gives zh_TW; deu and fra match regardless of country.
            if (language.compareTo("deu") == 0)
                speechLanguage = SpeechLanguage.de_DE;
            else if ((language.compareTo("eng") == 0) && (country.compareTo("GBR") == 0))
                speechLanguage = SpeechLanguage.en_GB;
            else if ((language.compareTo("eng") == 0) && (country.compareTo("IND") == 0))
                speechLanguage = SpeechLanguage.en_IN;
            else if ((language.compareTo("eng") == 0) && (country.compareTo("AUS") == 0))
                speechLanguage = SpeechLanguage.en_AU;
            else if ((language.compareTo("fra") == 0))
                speechLanguage = SpeechLanguage.fr_FR;
            else if ((language.compareTo("spa") == 0) && (country.compareTo("USA") == 0))
                speechLanguage = SpeechLanguage.es_US;
            else if ((language.compareTo("spa") == 0) && (country.compareTo("MEX") == 0))
                speechLanguage = SpeechLanguage.es_MX;
            else if ((language.compareTo("spa") == 0))
                speechLanguage = SpeechLanguage.es_ES;
            else if ((language.compareTo("ita") == 0))
                speechLanguage = SpeechLanguage.it_IT;
            else if ((language.compareTo("ces") == 0))
                speechLanguage = SpeechLanguage.cs_CZ;
            else if ((language.compareTo("pol") == 0))
                speechLanguage = SpeechLanguage.pl_PL;
            else if ((language.compareTo("tur") == 0))
                speechLanguage = SpeechLanguage.tr_TR;
            else if ((language.compareTo("por") == 0) && (country.compareTo("BRA") == 0))
                speechLanguage = SpeechLanguage.pt_BR;
            else if ((language.compareTo("por") == 0))
                speechLanguage = SpeechLanguage.pt_PT;
            else if ((language.compareTo("nld") == 0))
                speechLanguage = SpeechLanguage.nl_NL;
            else if ((language.compareTo("rus") == 0))
                speechLanguage = SpeechLanguage.ru_RU;
            else if ((language.compareTo("zho") == 0) && (country.compareTo("CHN") == 0))
                speechLanguage = SpeechLanguage.zh_CN;
            else if ((language.compareTo("yue") == 0) && (country.compareTo("HKG") == 0))
                speechLanguage = SpeechLanguage.zh_HK;
            else if ((language.compareTo("zho") == 0))
                speechLanguage = SpeechLanguage.zh_TW;
            else if ((language.compareTo("slk") == 0))
                speechLanguage = SpeechLanguage.sk_SK;
            else if ((language.compareTo("hun") == 0))
                speechLanguage = SpeechLanguage.hu_HU;
            else if ((language.compareTo("hin") == 0))
                speechLanguage = SpeechLanguage.hi_IN;
            else if ((language.compareTo("tha") == 0))
                speechLanguage = SpeechLanguage.th_TH;
            else if ((language.compareTo("ind") == 0))
                speechLanguage = SpeechLanguage.in_ID;
            else if ((language.compareTo("kor") == 0))
                speechLanguage = SpeechLanguage.ko_KR;
            else if ((language.compareTo("dan") == 0))
                speechLanguage = SpeechLanguage.da_DA;
            else if ((language.compareTo("ron") == 0))
                speechLanguage = SpeechLanguage.ro_RO;
        }
        return speechLanguage;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    public boolean isSpeaking() {
        return false;
    }

    @Override
    public boolean create(Context context, TtsCallback cb) {
        // The callback is stored before the engine is constructed so it is in place when onInit is
        // delivered.
        if (isReadyToCreate() && (context != null) && (cb != null)) {
            Logger.debug(LOG_TAG, "call: create");

            callback = cb;
            if (created)
                Logger.info(LOG_TAG, "TTS is already created");
            initStartTime = System.currentTimeMillis();
            tts = new TextToSpeech(context, this);

            // True only means the engine object exists; whether it actually works is reported
            // later through onInit.
            if (tts != null) {
                created = true;
                return true;
            } else
                Logger.error(LOG_TAG, "TextToSpeech is null");
        } else
            Logger.warn(LOG_TAG, "TTS could not be created");
        return false;
    }

    @Override
    public boolean speak(String text, long soundLength) {
        // When not created, control falls through to the shutdown and false at the end.
        if (created) {
            long actualDelay = calculateDelay(soundLength);

            // The leading silence is queued with QUEUE_ADD so it plays before the text; its id
            // "Silence" triggers no callback, and a failure to queue it shuts the engine down.
            if ((actualDelay > 0) && (tts.playSilentUtterance(actualDelay, TextToSpeech.QUEUE_ADD, "Silence") != TextToSpeech.SUCCESS)) {
                shutdown();
                Logger.error(LOG_TAG, "Play silence returns with failure");
                return false;
            } else {
                // Text longer than the engine limit is cut to getMaxSpeechInputLength characters.
                if (text.length() > TextToSpeech.getMaxSpeechInputLength())
                    text = text.substring(0, TextToSpeech.getMaxSpeechInputLength());

                Bundle params = new Bundle();
                params.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
                // Splits on literal periods: "Turn left. Then stop" gives two trimmed pieces, each
                // followed by 500 ms of silence, then the 300 ms closing silence; "Go." gives one
                // element, because trailing empty strings are dropped, and an empty text gives
                // [""], so both take the single-utterance branch with the untrimmed text.
                String[] sentences = text.split("\\.");
                if (sentences.length != 1) {
                    for (int c = 0; c < sentences.length; c++) {
                        // Per-piece results are not checked; only queuing the closing silence
                        // decides success.
                        tts.speak(sentences[c].trim(), TextToSpeech.QUEUE_ADD, null, "Speaking");
                        if (c < sentences.length)
                            tts.playSilentUtterance(500, TextToSpeech.QUEUE_ADD, "Speaking");
                    }
                    // The closing silence is queued last, so its completion follows every piece
                    // and pause.
                    if (tts.playSilentUtterance(300, TextToSpeech.QUEUE_ADD, "EndOfSpeaking") == TextToSpeech.SUCCESS) {
                        Logger.debug(LOG_TAG, "Speak returns successfully with pauses");
                        return true;
                    }

                } else {
                    // The && short-circuits, so no closing silence is queued when the text itself
                    // fails to queue.
                    if ((tts.speak(text, TextToSpeech.QUEUE_ADD, null, "Speaking") == TextToSpeech.SUCCESS) && (tts.playSilentUtterance(300, TextToSpeech.QUEUE_ADD, "EndOfSpeaking") == TextToSpeech.SUCCESS)) {
                        Logger.debug(LOG_TAG, "Speak returns successfully");
                        return true;
                    }
                }
            }
        }
        // Every failure path ends here; after shutdown, create must run again before speaking.
        shutdown();
        Logger.error(LOG_TAG, "Speak returns with failure");
        return false;
    }

    @Override
    public SpeechLanguage getLanguage() {
        if (created) {
            // The language is read from the engine's current voice, not from the last setLanguage
            // call; a null voice gives en_US.
            Voice voice = tts.getVoice();
            if (voice != null)
                return getLanguageFromLocale(voice.getLocale());
        }
        return SpeechLanguage.en_US;
    }

    /**
     * Many entries are language-only, so the engine picks its own country, e.g. de_DE becomes
     * "de"; values not listed fall to Locale.US, and a null language throws NullPointerException
     * at the switch.
     */
    public Locale toLocale(SpeechLanguage language) {
        Locale locale;

        switch (language) {
            case de_DE:
                locale = new Locale("de");
                break;
            case en_US:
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
                // Its three-letter form yue/HKG maps back to zh_HK in getLanguageFromLocale.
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
                // Locale keeps "in" as the code for Indonesian; its three-letter form "ind" maps
                // back to in_ID.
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
            default:
                locale = Locale.US;
        }
        return locale;
    }

    @Override
    public int getListenerStatus() {
        // -1 until a successful onInit and again after shutdown or failed initialization.
        return utteranceListenerStatus;
    }

    @Override
    public boolean shutdown() {
        Logger.debug(LOG_TAG, "call: shutdown");
        if (created) {
            // The flag is cleared first, and stop and shutdown are wrapped separately, so a
            // throwing stop still lets shutdown run and the wrapper counts as shut down either
            // way.
            created = false;

            try {
                tts.stop();
            } catch (Exception e) {
                Logger.error(LOG_TAG, e.getMessage());
            }
            try {
                tts.shutdown();
            } catch (Exception e) {
                Logger.error(LOG_TAG, e.getMessage());
            }
            tts = null;
            utteranceListenerStatus = -1;
            Logger.debug(LOG_TAG, "return true: shutdown");
            // True only when an engine was actually released; a second call just warns and returns
            // false.
            return true;
        } else
            Logger.warn(LOG_TAG, "TTS shutdown not needed");
        return false;
    }

    @Override
    public boolean stop() {
        if (created) {
            try {
                // True only when the engine accepted the stop; the engine stays created either
                // way.
                return tts.stop() == TextToSpeech.SUCCESS;
            } catch (Exception e) {
                Logger.error(LOG_TAG, e.getMessage());
            }
        }
        return false;
    }

    @Override
    public void onDone(String utteranceId) {
        Logger.debug(LOG_TAG, "call: onUtteranceCompleted " + utteranceId);
        // Completion of "Speaking" and "Silence" utterances is only logged; done is reported once,
        // after the closing silence.
        if (utteranceId.equals("EndOfSpeaking")) {
            if (callback != null)
                callback.onTextToSpeechDone();
            else
                Logger.error(LOG_TAG, "onTextToSpeechError could not be called");
        }
        Logger.debug(LOG_TAG, "return: onUtteranceCompleted");
    }

    @Override
    public void onError(String utteranceId) {
        Logger.error(LOG_TAG, "Utterance processing error occured. Utterance ID: " + utteranceId);
        // Any utterance error is reported and then the engine is shut down, which also stops
        // whatever is still queued.
        if (callback != null)
            callback.onTextToSpeechError();
        else
            Logger.error(LOG_TAG, "onTextToSpeechError could not be called");

        shutdown();
    }

    @Override
    public void onInit(int status) {
        // The listener is registered only when the engine exists and initialized successfully; if
        // registration returns ERROR, the engine is shut down without notifying the callback.
        if (created && (status == TextToSpeech.SUCCESS)) {
            utteranceListenerStatus = tts.setOnUtteranceProgressListener(this);
            if (utteranceListenerStatus == TextToSpeech.ERROR) {
                shutdown();
                Logger.error(LOG_TAG, "UtteranceProgressListener could not be initialized");
            } else {
                Logger.info(LOG_TAG, "OnInit called");
                if (callback != null)
                    callback.onTextToSpeechInit();
                else
                    Logger.error(LOG_TAG, "Text-to-speech listener is null");
            }
        } else {
            Logger.error(LOG_TAG, "Initialization failed");
            // The failure path sends the same onTextToSpeechInit as success, so callers tell the
            // two apart by getListenerStatus, which is already -1 here before the callback runs
            // and shutdown follows.
            utteranceListenerStatus = -1;
            if (callback != null)
                callback.onTextToSpeechInit();
            else
                Logger.error(LOG_TAG, "Text-to-speech listener is null");
            shutdown();
        }
    }

    /**
     * The created check drops the notification once the wrapper has been shut down, and because
     * this fires at the start of the closing silence, end-reached comes before done.
     */
    @Override
    public void onStart(String utteranceId) {
        // The closing silence has started, so the spoken text is finished
        if (created && utteranceId.equals("EndOfSpeaking"))
            callback.onTextToSpeechEndReached();
    }
}
