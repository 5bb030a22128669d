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
 * Creates a string representation of a date
 *
 */
public class TimeTextFormatter {

    /**
     * The context stays null until activate() succeeds, and deactivate() sets it back to null. It
     * is read only while the formatter is active.
     */
    private Context context = null;
    /**
     * While this is false, formatTime() returns an empty string and never reads the time or the
     * language.
     */
    private boolean active = false;
    private boolean shortForm = false;
    /**
     * Defaults used when no setter has been called: FORMAL style, the system hour format, long
     * form, seconds shown and no leading zero.
     */
    private SpeakingClockStyle style = SpeakingClockStyle.FORMAL;
    private HourFormat hourFormat = HourFormat.system;
    private boolean leadingZero;
    private boolean showSeconds = true;

    /**
     * Format the time passed.
     *
     * @param time Time instance
     * @param locale the language to be used
     * @return A string representation in the required locale.
     */
    public String formatTime(java.util.Calendar time, SpeechLanguage locale) {

        String result = "";

        // An inactive formatter skips the language switch, so a null language does not throw on
        // this path.
        if (this.active) {
            // format date and hours
            SpeechPhraseBuilder builder = new SpeechPhraseBuilder();
            // establish phrases.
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
                // The default label precedes hi_IN and the later cases, yet those constants still
                // select their own phrases.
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
            // A leading zero is requested only from a builder that reports ready phrases;
            // otherwise false is passed. In the format call, the second argument is true for a
            // 24-hour clock. The system setting takes the Android preference from the stored
            // context, while an explicit setting gives true only for HourFormat24, so HourFormat12
            // yields a 12-hour clock.
            boolean zeroOn = this.leadingZero;
            if (!builder.isReady()) {
                zeroOn = false;
            }
            // resolve the clock type
            result = builder
                .format(
                    time,
                    (
                        (this.hourFormat == HourFormat.system) ?
                        DateFormat.is24HourFormat(this.context) :
                        (this.hourFormat == HourFormat.HourFormat24)
                    ),
                    this.style,
                    this.shortForm,
                    this.showSeconds,
                    zeroOn
                )
            ;
        }

        return result;
    }

    /**
     * To set hour format.
     *
     * @param newValue The required setting
     */
    public void setHourFormat(HourFormat newValue) {
        this.hourFormat = newValue;
    }

    /**
     * To set the speaking clock style.
     *
     * @param newValue The required setting.
     */
    public void setStyle(SpeakingClockStyle newValue) {
        this.style = newValue;
    }

    /**
     * To set the short form.
     *
     * @param newValue The required setting
     */
    public void setShortForm(boolean newValue) {
        this.shortForm = newValue;
    }

    /**
     * To deactivate processing.
     *
     * @return true if processing was active and has been deactivated.
     */
    public boolean deactivate() {
        // Calling this while already inactive changes nothing and returns false.
        boolean successful = false;

        if (this.active) {
            // Releasing the context means the formatter holds no Android context while inactive.
            this.context = null;
            successful = true;
            this.active = false;
        }

        return successful;
    }

    /**
     * To activate processing.
     *
     * @param context Android context
     * @return true if processing has been activated.
     */
    public boolean activate(Context context) {
        // Activation does not require the formatter to be inactive. A second call with a new
        // context replaces the stored one and still returns true.
        boolean successful = false;

        // A null context leaves both the active flag and the stored context unchanged, and the
        // method returns false.
        if (context != null) {
            this.context = context;
            this.active = true;
            successful = this.active;
        }

        return successful;
    }

    /**
     * To set the seconds flag.
     *
     * @param flag set to true to show seconds.
     */
    public void setShowSeconds(boolean flag) {
        this.showSeconds = flag;
    }

    /**
     * To set the leading zero flag.
     *
     * @param flag set to true to have a leading zero.
     */
    public void setLeadingZero(boolean flag) {
        this.leadingZero = flag;
    }
}
