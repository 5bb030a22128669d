package DalriDor.App;

import android.content.Context;
import android.text.format.DateFormat;

import com.talratro.android.speech.SpeechLanguage;
import com.talratro.android.speech.phrases.PhrasesChineseSimplified;
import com.talratro.android.speech.phrases.PhrasesChineseTraditional;
import com.talratro.android.speech.phrases.PhrasesCzech;
import com.talratro.android.speech.phrases.PhrasesDanish;
import com.talratro.android.speech.phrases.PhrasesDutch;
import com.talratro.android.speech.phrases.PhrasesEnglish;
import com.talratro.android.speech.phrases.PhrasesFrench;
import com.talratro.android.speech.phrases.PhrasesGerman;
import com.talratro.android.speech.phrases.PhrasesHindi;
import com.talratro.android.speech.phrases.PhrasesHungarian;
import com.talratro.android.speech.phrases.PhrasesIndonesian;
import com.talratro.android.speech.phrases.PhrasesItalian;
import com.talratro.android.speech.phrases.PhrasesKorean;
import com.talratro.android.speech.phrases.PhrasesPolish;
import com.talratro.android.speech.phrases.PhrasesPortugueseBrazil;
import com.talratro.android.speech.phrases.PhrasesPortuguese;
import com.talratro.android.speech.phrases.PhrasesRomanian;
import com.talratro.android.speech.phrases.PhrasesRussian;
import com.talratro.android.speech.phrases.PhrasesSlovak;
import com.talratro.android.speech.phrases.PhrasesSpanish;
import com.talratro.android.speech.phrases.PhrasesSpanishUs;
import com.talratro.android.speech.phrases.PhrasesThai;
import com.talratro.android.speech.phrases.PhrasesTurkish;
import com.talratro.android.speech.phrases.SpeakingClockStyle;
import com.talratro.android.speech.phrases.SpeechPhraseBuilder;

/**
 * To decide which time format should be used for clock announcements. Manages
 * the user preference related to hour format and speaking clock style to
 * determine the format.
 *
 */
public class TimeFormatResolver {

    private SettingsStore settings;
    private Context context = null;

    /**
     * Create an TimeFormatResolver with a given context and the user settings.
     *
     * @param context The context to use to get settings related to the hour
     * format.
     * @param settings The user settings related to format.
     */
    public TimeFormatResolver(
        Context context,
        SettingsStore settings
    ) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * To determine the hour format flag for the formal speaking clock style.
     *
     * @return false unless the formal style applies; otherwise the flag
     * derived from the hour format setting.
     */
    public boolean is12HourFormat() {

        // With no settings the style stays COMMON, so the method returns false without reading the
        // hour format.
        SpeakingClockStyle style = SpeakingClockStyle.COMMON;
        HourFormat hourFormat = HourFormat.system;
        boolean result = false;

        // This builder is used only to check that phrases for the chosen language are ready, and
        // it is discarded afterwards. If it is not ready, the method returns false whatever the
        // settings are.
        SpeechPhraseBuilder formatBase =
            this.buildLocaleFormat();
        if (formatBase.isReady()) {
            if (this.settings != null) {
                style = this.settings.getSpeakingClockStyle();
                hourFormat = this.settings.getHourFormat();
            }
            // Only the FORMAL style looks at the hour format setting. COMMON and casual styles
            // always give false.
            if (style == SpeakingClockStyle.FORMAL) {
                // try to set based on speaking clock style
                if (hourFormat == HourFormat.HourFormat12) {
                    result = true;
                } else if (hourFormat == HourFormat.system) {
                    // try to get system setting
                    result = !DateFormat.is24HourFormat(this.context);
                } else {
                    result = false;
                }
            } else {
                // common and casual styles
                result = false;
            }
        }

        return result;
    }

    /**
     * To create a speech format from the contained settings.
     *
     * @return the created SpeechPhraseBuilder
     */
    public SpeechPhraseBuilder buildLocaleFormat() {
        // Without settings, no phrases are set and the builder is returned as it was created.
        SpeechPhraseBuilder builder = new SpeechPhraseBuilder();
        if (this.settings != null) {
            // A null language makes the switch below throw a NullPointerException.
            SpeechLanguage locale = this.settings.getSpeechLanguage();
            // switch/case to use language resources
            switch (locale) {
                case de_DE: // German
                    builder.setPhrases(new PhrasesGerman());
                    break;
                case fr_FR: // French
                    builder.setPhrases(new PhrasesFrench());
                    break;
                case es_ES: // Spanish
                    builder.setPhrases(new PhrasesSpanish());
                    break;
                case es_MX: // Mexican
                case es_US: // Spanish US
                    builder.setPhrases(new PhrasesSpanishUs());
                    break;
                case it_IT: // Italian
                    builder.setPhrases(new PhrasesItalian());
                    break;
                case cs_CZ: // Czech
                    builder.setPhrases(new PhrasesCzech());
                    break;
                case pl_PL: // Polish
                    builder.setPhrases(new PhrasesPolish());
                    break;
                case tr_TR: // Turkish
                    builder.setPhrases(new PhrasesTurkish());
                    break;
                case pt_BR: // Brazilian
                    builder.setPhrases(new PhrasesPortugueseBrazil());
                    break;
                case pt_PT: // Portuguese
                    builder.setPhrases(new PhrasesPortuguese());
                    break;
                case nl_NL: // Dutch
                    builder.setPhrases(new PhrasesDutch());
                    break;
                case ru_RU: // Russian
                    builder.setPhrases(new PhrasesRussian());
                    break;
                case zh_CN: // Mandarin / Simplified
                    builder.setPhrases(new PhrasesChineseSimplified());
                    break;
                case zh_TW: // Mandarin / Traditional
                case zh_HK: // Cantonese / Traditional
                    builder.setPhrases(new PhrasesChineseTraditional());
                    break;
                case sk_SK: // Slovak
                    builder.setPhrases(new PhrasesSlovak());
                    break;
                case en_US: // English US
                case en_GB: // English UK
                case en_IN: // English India
                case en_AU: // English Australia
                // The default label sits in the middle of the cases, but Java still matches the
                // later labels such as hi_IN exactly. Only a language with no label of its own
                // falls through to English here.
                default:
                    builder.setPhrases(new PhrasesEnglish());
                    break;
                case hi_IN: // Hindi
                    builder.setPhrases(new PhrasesHindi());
                    break;
                case ko_KR: // Korean
                    builder.setPhrases(new PhrasesKorean());
                    break;
                case in_ID: // Indonesian
                    builder.setPhrases(new PhrasesIndonesian());
                    break;
                case da_DA: // Danish
                    builder.setPhrases(new PhrasesDanish());
                    break;
                case th_TH: // Thai
                    builder.setPhrases(new PhrasesThai());
                    break;
                case hu_HU: // Hungarian aka  Magyar
                    builder.setPhrases(new PhrasesHungarian());
                    break;
                case ro_RO: // Romanian
                    builder.setPhrases(new PhrasesRomanian());
                    break;
            }
        }

        return builder;
    }
}
