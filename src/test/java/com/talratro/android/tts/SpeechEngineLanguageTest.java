/*
 * Checks that each of the three engine wrappers maps the engine locale sk-SK to
 * SpeechLanguage.sk_SK, each through its own conversion method.
 */
package com.talratro.android.tts;

import static org.junit.Assert.assertEquals;

import com.talratro.android.speech.SpeechLanguage;

import org.junit.Test;

import java.util.Locale;

/**
 * The speech language each engine wrapper reads from an engine locale.
 */
public class SpeechEngineLanguageTest {

    @Test
    public void slovakLocaleGivesSlovak() {
        Locale slovak = new Locale("sk", "SK");
        assertEquals(SpeechLanguage.sk_SK, new TextToSpeechWrapper().toTtsLanguage(slovak));
        assertEquals(SpeechLanguage.sk_SK, new TextToSpeechWrapper2().getLanguageFromLocale(slovak));
        assertEquals(SpeechLanguage.sk_SK, new TtsSpeaker().fromLocale(slovak));
    }
}
