/*
 * Runs the audio settings screen. It loads the preference layout, binds to the clock service and
 * keeps the preference summaries in step with the values in a SettingsStore. onCreate binds the
 * service, creates the store and fills the summaries, and onResume refreshes most of them.
 * onSharedPreferenceChanged refreshes only the summaries tied to the changed key, then pushes
 * clock-related changes to the running service. The service and settings fields are shared state
 * that can be null before the binding completes or after onDestroy, so most helpers check them
 * before use. A chosen intro sound travels from a click through the system ringtone picker,
 * onActivityResult and, on Android 6.0 and later, a storage permission request before it is stored
 * and sent to the service.
 */
package DalriDor.App;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.widget.Toast;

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
import com.talratro.android.speech.phrases.PhrasesPortuguese;
import com.talratro.android.speech.phrases.PhrasesPortugueseBrazil;
import com.talratro.android.speech.phrases.PhrasesRomanian;
import com.talratro.android.speech.phrases.PhrasesRussian;
import com.talratro.android.speech.phrases.PhrasesSlovak;
import com.talratro.android.speech.phrases.PhrasesSpanish;
import com.talratro.android.speech.phrases.PhrasesSpanishUs;
import com.talratro.android.speech.phrases.PhrasesThai;
import com.talratro.android.speech.phrases.PhrasesTurkish;
import com.talratro.android.speech.phrases.SpeakingClockStyle;
import com.talratro.android.speech.phrases.SpeechPhraseBuilder;
import com.talratro.android.interval.Interval;
import com.talratro.android.speech.AudioFocus;
import com.talratro.android.speech.SpeechLanguage;
import com.talratro.android.util.Logger;
import com.talratro.android.util.StoragePermissions;

import java.util.Calendar;

/**
 * Presents the audio settings screen within the app.
 */
public class PreferenceAudioActivity extends PreferenceActivity implements ServiceConnection, SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /** Represents the volume settings. */
    private Preference volumePreference;

    /** Represents the ringer mode settings.*/
    private MultiSelectListPreference ringerModePreference;

    /** Represents the language of the speaking clock. */
    private Preference languagePreference;

    /** Represents the style of the speaking clock. */
    private Preference speakingClockStylePreference;

    /** Represents the hour format preference. */
    private Preference hourFormatPreference;

    /** Represents the spoken text when the speaking clock announces the time. */
    private Preference timeOfDayPreference;

    /** Represents the speech settings of the system. */
    private Preference speechSettingsPreference;

    /** Represents the intro sound preference. */
    private Preference introSoundPreference;

    /** Represents the audio focus preference. */
    private Preference audioFocusPreference;

    /** The request code of the system ringtone picker. */
    private int ringtoneRequestCode = 2;

    /** A reference to the clock service. */
    private DalriDorService service;

    /** A flag that indicates whether the service is bound or not. */
    private boolean serviceBound = false;

    /** A reference to the volume dialog. */
    private VolumeDialog volumeDialog = null;

    /** A reference to the settings store. */
    private SettingsStore settings = null;

    /** The last known value whether seconds can be spoken or not. */
    private boolean secondsSupported = false;

    /** The ringtone URI picked by the user. */
    private Uri ringtoneUri;

    /**
     * Completes the permission request that applyIntroSoundWithPermission starts with code 123. If
     * the first result is granted, the URI that onActivityResult left in ringtoneUri is applied;
     * otherwise null is applied in its place, so the store and the service receive null rather
     * than the picked sound. Any other request code is passed to the superclass unchanged.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, falls into the else branch and is treated exactly like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyIntroSound(ringtoneUri);
                    Logger.info(PreferenceAudioActivity.class.getSimpleName(),
                            "Permission WRITE_EXTERNAL_STORAGE granted");
                } else {
                    applyIntroSound(null);
                    Logger.info(PreferenceAudioActivity.class.getSimpleName(),
                            "Permission WRITE_EXTERNAL_STORAGE denied");
                }
            } break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Receives the ringtone picker's answer. Only RESULT_OK is acted on, so cancelling the picker
     * keeps the previous intro sound untouched. The picked URI is kept in a field because a
     * permission prompt may come between picking and applying.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // RingtoneManager reports a null picked URI when the silent entry is chosen; null is
            // then passed on through the same path as any other choice.
            ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // From Android 6.0 reading the chosen sound can need a runtime permission, so the
            // check comes first there; older versions skip straight to applying the URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                applyIntroSoundWithPermission(ringtoneUri);
            } else {
                applyIntroSound(ringtoneUri);
            }
        }
    }

    /**
     * Returns the title that is associated with the specified speech language.
     * @param language the speech language
     * @return the title of the speech language
     */
    private String getLanguageSummary(SpeechLanguage language) {
        // Starts empty, so a language with no case below yields an empty title, which then appears
        // as an empty summary and an empty argument in the seconds text.
        String languageSummary = "";
        // Each language maps to its own display string resource, for example de_DE returns the
        // text of pref_list_language_summary_de_de. The same titles feed the language summary, the
        // seconds-not-supported message and the service's language call.
        switch (language) {
            case da_DA: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_da_da);
            } break;
            case cs_CZ: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_cs_cz);
            } break;
            case de_DE: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_de_de);
            } break;
            case en_GB: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_en_gb);
            } break;
            case en_US: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_en_us);
            } break;
            case es_ES: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_es_es);
            } break;
            case es_US: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_es_us);
            } break;
            case es_MX: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_es_mx);
            } break;
            case fr_FR: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_fr_fr);
            } break;
            case it_IT: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_it_it);
            } break;
            case nl_NL: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_nl_nl);
            } break;
            case pl_PL: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_pl_pl);
            } break;
            case pt_BR: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_pt_br);
            } break;
            case pt_PT: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_pt_pt);
            } break;
            case ro_RO: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_ro_ro);
            } break;
            case ru_RU: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_ru_ru);
            } break;
            case tr_TR: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_tr_tr);
            } break;
            case zh_CN: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_zh_cn);
            } break;
            case zh_HK: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_zh_hk);
            } break;
            case zh_TW: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_zh_tw);
            } break;
            case en_IN: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_en_in);
            } break;
            case en_AU: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_en_au);
            } break;
            case hi_IN: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_hi_in);
            } break;
            case hu_HU: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_hu_hu);
            } break;
            case in_ID: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_in_id);
            } break;
            case ko_KR: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_ko_kr);
            } break;
            case sk_SK: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_sk_sk);
            } break;
            case th_TH: {
                languageSummary = getApplicationContext().getResources().getString(R.string.pref_list_language_summary_th_th);
            } break;
            default: {
                // Do nothing
            }
        }
        return languageSummary;
    }

    /**
     * Applies the chosen sound as intro sound.
     * @param introSoundUri the URI of the chosen sound
     */
    private void applyIntroSound(Uri introSoundUri) {
        // Both the service and the store must be present; before the binding completes or after
        // onDestroy the choice is dropped and neither side changes.
        if (service != null) {
            if (settings != null) {
                // The store is written before the service so both end up holding the same URI; a
                // null URI is passed through unchanged to both.
                settings.setIntroSoundUri(introSoundUri);
                service.setIntroSoundUri(introSoundUri);
            }
        }
    }

    /**
     * Updates the flag that specifies if seconds can be spoken or not.
     * @param supported the flag
     */
    private void setSecondsSupported(boolean supported) {
        // Written each time buildSpokenTimeSummary picks a phrase set and read by
        // updateSecondsPreference, so it reflects the language used for the most recently built
        // summary.
        secondsSupported = supported;
    }

    /**
     * Requests READ_EXTERNAL_STORAGE under code 123 only when StoragePermissions reports that the
     * URI cannot be read yet; the answer arrives later in onRequestPermissionsResult. When reading
     * is already allowed the sound is applied at once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void applyIntroSoundWithPermission(Uri introSoundUri) {
        if (!StoragePermissions.hasReadPermission(this, introSoundUri)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        } else {
            applyIntroSound(introSoundUri);
        }
    }

    /**
     * Creates a connection to the clock service.
     */
    private void bindClockService() {
        // BIND_AUTO_CREATE creates the service if it is not running; the service reference only
        // arrives later in onServiceConnected, so it is still null for the rest of onCreate.
        Intent serviceIntent = new Intent(this, DalriDorService.class);
        // The flag records whether a binding exists that unbindClockService must release,
        // independent of whether the connection callback has run yet.
        serviceBound = bindService(serviceIntent, this, BIND_AUTO_CREATE);
    }

    /**
     * Disconnects from the clock service.
     */
    private void unbindClockService() {
        if (service != null) {
            service.unregisterClient(this);
        }
        // Guarded so unbindService is only called after a bind that returned true; resetting the
        // flag means a second call leaves the binding alone.
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
    }

    /**
     * Updates the clock service.
     */
    private void updateService() {
        // Does nothing unless the service is connected and active, so a settings change here
        // restarts an already running clock but does not start a stopped one.
        if (service != null) {
            if (service.isActive()) {
                // Update seconds setting
                SecondsSupportChecker	secondsSupportDetection	= new SecondsSupportChecker(
                        getApplicationContext(),
                        settings);

                // When the checker says seconds cannot be used, an interval shorter than a minute
                // (the three cases below) is replaced by the entry at index 0; any other interval
                // is kept as it is.
                if (!secondsSupportDetection.isSupported()) {
                    Interval interval = settings.getInterval();
                    switch (interval) {
                        case INTERVAL_EVERY_FIFTEEN_SECONDS:
                        case INTERVAL_EVERY_TWENTY_SECONDS:
                        case INTERVAL_EVERY_THIRTY_SECONDS: {
                            // The reset is written as a list index through setIntervalIndex, not
                            // as an Interval value.
                            settings.setIntervalIndex(0);
                        } break;
                    }
                }
                // Update alarm
                service.stopAlarm();
                // Restarting after the stop lets the service schedule again using the settings
                // just changed, including any interval reset made above.
                service.startAlarm(false);
            }
        }
    }

    /**
     *  Updates the current language of the clock service based on the settings.
     */
    private void updateServiceLanguage() {
        // Sends the display title from getLanguageSummary, not the enum value, together with this
        // activity; nothing is sent when either the service or the store is missing.
        if (service != null) {
            if (settings != null) {
                SpeechLanguage speechLanguage = settings.getSpeechLanguage();
                service.setLanguage(getLanguageSummary(speechLanguage), this);
            }
        }
    }

    /**
     * Creates the spoken text of the current time.
     */
    private String buildSpokenTimeSummary() {
        // The defaults describe US English, common style, no time-of-day text, no leading zero and
        // 12-hour mode; they are only used when the store is absent.
        SpeechPhraseBuilder		phraseBuilder			= new SpeechPhraseBuilder();
        SpeechLanguage			speechLanguage			= SpeechLanguage.en_US;
        SpeakingClockStyle		style					= SpeakingClockStyle.COMMON;
        boolean				includeTime				= false;
        boolean				doNotIncludeLeadingZero = true;
        boolean				is24HourMode			= false;

        if (settings != null) {
            speechLanguage = settings.getSpeechLanguage();
            includeTime = settings.isIncludeTime();
            style = settings.getSpeakingClockStyle();
            doNotIncludeLeadingZero = settings.isDoNotIncludeLeadingZero();

            HourFormat hourFormat = settings.getHourFormat();
            // The system option follows the device's 12/24-hour setting at the moment of the call;
            // otherwise only HourFormat24 gives 24-hour mode and every other format means 12
            // hours.
            if (hourFormat == HourFormat.system) {
                is24HourMode = DateFormat.is24HourFormat(getApplicationContext());
            } else {
                is24HourMode = hourFormat == HourFormat.HourFormat24;
            }
        }

        // Several languages share one phrase set: en_GB, en_US, en_IN and en_AU all use English
        // phrases, es_US and es_MX both use US Spanish, and zh_HK and zh_TW both use traditional
        // Chinese. Any other language falls back to English.
        switch (speechLanguage) {
            case da_DA: {
                phraseBuilder.setPhrases(new PhrasesDanish());
            } break;
            case cs_CZ: {
                phraseBuilder.setPhrases(new PhrasesCzech());
            } break;
            case de_DE: {
                phraseBuilder.setPhrases(new PhrasesGerman());
            } break;
            case en_GB: {
                phraseBuilder.setPhrases(new PhrasesEnglish());
            } break;
            case en_US: {
                phraseBuilder.setPhrases(new PhrasesEnglish());
            } break;
            case es_ES: {
                phraseBuilder.setPhrases(new PhrasesSpanish());
            } break;
            case es_US: {
                phraseBuilder.setPhrases(new PhrasesSpanishUs());
            } break;
            case es_MX: {
                phraseBuilder.setPhrases(new PhrasesSpanishUs());
            } break;
            case fr_FR: {
                phraseBuilder.setPhrases(new PhrasesFrench());
            } break;
            case it_IT: {
                phraseBuilder.setPhrases(new PhrasesItalian());
            } break;
            case nl_NL: {
                phraseBuilder.setPhrases(new PhrasesDutch());
            } break;
            case pl_PL: {
                phraseBuilder.setPhrases(new PhrasesPolish());
            } break;
            case pt_BR: {
                phraseBuilder.setPhrases(new PhrasesPortugueseBrazil());
            } break;
            case pt_PT: {
                phraseBuilder.setPhrases(new PhrasesPortuguese());
            } break;
            case ro_RO: {
                phraseBuilder.setPhrases(new PhrasesRomanian());
            } break;
            case ru_RU: {
                phraseBuilder.setPhrases(new PhrasesRussian());
            } break;
            case tr_TR: {
                phraseBuilder.setPhrases(new PhrasesTurkish());
            } break;
            case zh_CN: {
                phraseBuilder.setPhrases(new PhrasesChineseSimplified());
            } break;
            case zh_HK: {
                phraseBuilder.setPhrases(new PhrasesChineseTraditional());
            } break;
            case zh_TW: {
                phraseBuilder.setPhrases(new PhrasesChineseTraditional());
            } break;
            case en_IN: {
                phraseBuilder.setPhrases(new PhrasesEnglish());
            } break;
            case en_AU: {
                phraseBuilder.setPhrases(new PhrasesEnglish());
            } break;
            case hi_IN: {
                phraseBuilder.setPhrases(new PhrasesHindi());
            } break;
            case hu_HU: {
                phraseBuilder.setPhrases(new PhrasesHungarian());
            } break;
            case in_ID: {
                phraseBuilder.setPhrases(new PhrasesIndonesian());
            } break;
            case ko_KR: {
                phraseBuilder.setPhrases(new PhrasesKorean());
            } break;
            case sk_SK: {
                phraseBuilder.setPhrases(new PhrasesSlovak());
            } break;
            case th_TH: {
                phraseBuilder.setPhrases(new PhrasesThai());
            } break;
            default: {
                phraseBuilder.setPhrases(new PhrasesEnglish());
            }
        }
        // Remember whether the selected phrases support speaking seconds
        setSecondsSupported(phraseBuilder.isSecondsSupported());

        boolean isSpeakingSeconds = false;

        // Seconds are spoken only when the chosen phrases support them and the stored setting
        // enables them; when the phrases lack support the stored choice is ignored.
        if (isSecondsSupported()) {
            isSpeakingSeconds = isSpeakingSeconds();
        }

        // The sample is built for the current moment, so the text shows what would be spoken now
        // and differs each time a summary is rebuilt.
        return phraseBuilder.build(
                Calendar.getInstance(),
                is24HourMode,
                style,
                includeTime,
                doNotIncludeLeadingZero,
                isSpeakingSeconds);
    }

    /**
     * Indicates if seconds should be spoken or not.
     * @return {@code true} if seconds should be spoken or not.
     */
    private boolean isSpeakingSeconds() {
        // Returns false when the store is absent, so no seconds are spoken in the sample.
        boolean isSpeakingSeconds = false;
        if (settings != null) {
            isSpeakingSeconds = settings.isSpeakingSeconds();
        }
        return isSpeakingSeconds;
    }

    /**
     * Indicates if seconds can be spoken or not.
     * @return {@code true} if seconds can be spoken
     */
    private boolean isSecondsSupported() {
        return secondsSupported;
    }

    /**
     * Creates a summary about the ringer mode.
     */
    private String buildRingerModeSummary() {
        // Joins the names of the enabled ringer modes in a fixed order, silent, vibrate, normal,
        // separated by a comma and a space. With vibrate and normal enabled the result is the
        // vibrate text, ", ", then the normal text. Without a store, or with no mode enabled, the
        // result is empty.
        String summary = "";
        boolean addSeparator = false;

        if (settings != null) {
            if (settings.isRingerModeEnabled(AudioManager.RINGER_MODE_SILENT)) {
                summary += getResources().getString(R.string.pref_checkbox_list_ringer_mode_silent);
                addSeparator = true;
            }
            if (settings.isRingerModeEnabled(AudioManager.RINGER_MODE_VIBRATE)) {
                // The separator is added only after an earlier entry, so the result never starts
                // with a comma.
                if (addSeparator) {
                    summary += ", ";
                }
                summary += getResources().getString(R.string.pref_checkbox_list_ringer_mode_vibrate);
                addSeparator = true;
            }
            if (settings.isRingerModeEnabled(AudioManager.RINGER_MODE_NORMAL)) {
                if (addSeparator) {
                    summary += ", ";
                }
                summary += getResources().getString(R.string.pref_checkbox_list_ringer_mode_normal);
            }
        }

        return summary;
    }

    /**
     * Updates the summary of the ringer mode preference.
     */
    private void updateRingerModeSummary() {
        String ringerModeSummary = buildRingerModeSummary();
        // An empty list gets a dedicated no-selection text; otherwise the list is followed by " -
        // " and a fixed description.
        if (ringerModeSummary == "") {
            ringerModePreference.setSummary(getResources().getString(R.string.pref_list_summary_no_ringer_mode_selected));
        } else {
            ringerModePreference.setSummary(ringerModeSummary + " - " + getResources().getString(R.string.pref_list_summary_ringer_mode));
        }
    }

    /**
     * Updates the time of day and hour format preferences.
     */
    private void updateTimeOfDayPreference() {
        // Falls back to COMMON when the store is absent.
        SpeakingClockStyle speakingClockStyle = SpeakingClockStyle.COMMON;
        if (settings != null) {
            speakingClockStyle = settings.getSpeakingClockStyle();
        }

        // COMMON style always enables the time-of-day checkbox; FORMAL style hands the decision to
        // updateTimeOfDayEnabled, which depends on the hour format. Any other style leaves the
        // checkbox as it is.
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("pref_checkbox_time_of_day");
        if (speakingClockStyle == SpeakingClockStyle.COMMON) {
            checkBoxPreference.setEnabled(true);
        } else if (speakingClockStyle == SpeakingClockStyle.FORMAL) {
            updateTimeOfDayEnabled();
        }

        ListPreference listPreference = (ListPreference) findPreference("pref_list_time_hour_format");
        // The hour format list is editable only in FORMAL style; in any other style it is disabled
        // and its summary is set to the 12-hour text whatever format is stored.
        if (speakingClockStyle == SpeakingClockStyle.FORMAL) {
            listPreference.setEnabled(true);
            updateHourFormatSummary();
        } else {
            listPreference.setEnabled(false);
            hourFormatPreference.setSummary(R.string.pref_list_summary_time_hour_format_12);
        }
    }

    /**
     * Updates the language summary.
     */
    private void updateLanguageSummary() {
        // Falls back to the US English title when the store is absent.
        SpeechLanguage speechLanguage = SpeechLanguage.en_US;

        if (settings != null) {
            speechLanguage = settings.getSpeechLanguage();
        }

        languagePreference.setSummary(getLanguageSummary(speechLanguage));
    }

    /**
     * Updates the speaking clock summary.
     */
    private void updateSpeakingClockSummary() {
        // The summary joins the style's name with a live sample of the spoken time, for example
        // the FORMAL name, " - ", then the output of buildSpokenTimeSummary. Building the sample
        // also refreshes secondsSupported. A style other than FORMAL or COMMON leaves the summary
        // untouched.
        SpeakingClockStyle speakingClockStyle	= SpeakingClockStyle.COMMON;
        if (settings != null) {
            speakingClockStyle = settings.getSpeakingClockStyle();
        }

        String summary;
        switch (speakingClockStyle) {
            case FORMAL: {
                summary = getResources().getString(R.string.pref_list_summary_speaking_clock_style_1);
                summary += " - " + buildSpokenTimeSummary();
                speakingClockStylePreference.setSummary(summary);
            } break;
            case COMMON: {
                summary = getResources().getString(R.string.pref_list_summary_speaking_clock_style_2);
                summary += " - " + buildSpokenTimeSummary();
                speakingClockStylePreference.setSummary(summary);
            } break;
        }
    }

    /**
     * Updates the hour format summary.
     */
    private void updateHourFormatSummary() {
        // Falls back to 12 hours when the store is absent. The system option resolves through the
        // device setting, so a device set to 24-hour time shows the 24-hour summary.
        HourFormat hourFormat = HourFormat.HourFormat12;
        if (settings != null) {
            hourFormat = settings.getHourFormat();
        }

        boolean format24h = false;
        if (hourFormat == HourFormat.system) {
            format24h = DateFormat.is24HourFormat(getApplicationContext());
        } else {
            format24h = hourFormat == HourFormat.HourFormat24;
        }

        if (format24h) {
            hourFormatPreference.setSummary(R.string.pref_list_summary_time_hour_format_24);
        } else {
            hourFormatPreference.setSummary(R.string.pref_list_summary_time_hour_format_12);
        }
    }

    /**
     * Enables or disables the time of day preference depending on the hour format.
     */
    private void updateTimeOfDayEnabled() {
        // Enables the time-of-day checkbox only when the effective clock is 12-hour: enabled for
        // HourFormat12, disabled on a 24-hour device when the system format is chosen, and
        // disabled for any other format. Without a store the system format is assumed.
        HourFormat hourFormat = HourFormat.system;
        if (settings != null) {
            hourFormat = settings.getHourFormat();
        }

        CheckBoxPreference timeOfDayCheckBoxPreference = (CheckBoxPreference) findPreference("pref_checkbox_time_of_day");
        if (hourFormat == HourFormat.HourFormat12) {
            timeOfDayCheckBoxPreference.setEnabled(true);
        } else if (hourFormat == HourFormat.system) {
            if (DateFormat.is24HourFormat(getApplicationContext())) {
                timeOfDayCheckBoxPreference.setEnabled(false);
            } else {
                timeOfDayCheckBoxPreference.setEnabled(true);
            }
        } else {
            timeOfDayCheckBoxPreference.setEnabled(false);
        }
    }

    /**
     * Updates the seconds preference.
     */
    private void updateSecondsPreference() {
        // Two checks meet here. secondsSupported, as last set by buildSpokenTimeSummary, chooses
        // which summary is shown, while SecondsSupportChecker decides in both branches whether the
        // checkbox can be ticked.
        CheckBoxPreference secondsCheckBoxPreference = (CheckBoxPreference) findPreference("pref_checkbox_seconds");
        SecondsSupportChecker secondsSupportChecker = new SecondsSupportChecker(
                getApplicationContext(),
                settings);
        if (isSecondsSupported()) {
            secondsCheckBoxPreference.setEnabled(secondsSupportChecker.isSupported());
            secondsCheckBoxPreference.setSummary(R.string.pref_checkbox_summary_seconds);
        } else {
            secondsCheckBoxPreference.setEnabled(secondsSupportChecker.isSupported());
            // Without a store the previous summary stays; otherwise the not-supported format
            // string receives the current language's display title as its argument.
            if (settings != null) {
                SpeechLanguage speechLanguage = settings.getSpeechLanguage();
                String summary = String.format(
                        (String) getResources().getText(R.string.pref_checkbox_summary_seconds_not_supported),
                        getLanguageSummary(speechLanguage));
                secondsCheckBoxPreference.setSummary(summary);
            }
        }
    }
    /**
     * Updates the spoken time summary on the time of day preference.
     */
    private void updateTimeOfDaySummary() {
        // Rebuilding the sample here also refreshes secondsSupported as a side effect.
        timeOfDayPreference.setSummary(buildSpokenTimeSummary());
    }

    /**
     * Updates the volume summary.
     */
    private void updateVolumeSummary() {
        // 50 is the fallback when the store is absent, matching the default read in
        // onPreferenceClick. The summary is the number followed by the unit string, so a stored 75
        // shows 75 and then the unit text.
        int percent = 50;
        if (settings != null) {
            percent = settings.getVolume();
        }
        this.volumePreference.setSummary(String.valueOf(percent) + getResources().getString(R.string.app_seekbar_percent_unit));
    }

    /**
     * Updates the intro sound summary.
     */
    private void updateIntroSoundSummary() {
        String titleSummary;

        // An empty title, including the fallback used when the store is absent, selects the
        // no-intro-sound text; otherwise the title fills the format string's placeholder.
        String title = "";
        if (settings != null) {
            title = settings.getIntroSoundTitle();
        }

        if (title.equals("")) {
            titleSummary = (String) getResources().getText(R.string.pref_preference_summary_no_intro_sound);
        } else {
            titleSummary = String.format(
                    (String) getResources().getText(R.string.pref_preference_summary_intro_sound),
                    title);
        }

        introSoundPreference.setSummary(titleSummary);
    }

    /**
     * Updates the summary of the audio focus preference.
     */
    private void updateAudioFocusSummary() {
        // GAIN_TRANSIENT_MAY_DUCK and GAIN_NONE each get their own text; any other value,
        // including the GAIN_TRANSIENT fallback used without a store, shows the text whose
        // resource name ends in 2.
        AudioFocus audioFocus = AudioFocus.GAIN_TRANSIENT;

        if (settings != null) {
            audioFocus = settings.getAudioFocus();
        }

        String title = (String) getResources().getText(R.string.pref_list_summary_audio_focus_2);
        if (audioFocus == AudioFocus.GAIN_TRANSIENT_MAY_DUCK) {
            title = (String) getResources().getText(R.string.pref_list_summary_audio_focus_1);
        } else if (audioFocus == AudioFocus.GAIN_NONE) {
            title = (String) getResources().getText(R.string.pref_list_summary_audio_focus_0);
        }

        audioFocusPreference.setSummary(title);
    }

    /**
     * Applies the orientation of the activity.
     */
    private void applyOrientation() {
        // Reapplied on every resume, so the orientation stored in the settings takes effect
        // whenever the screen comes back into view.
        if (settings != null) {
            setRequestedOrientation(settings.getOrientation());
        }
    }

    /**
     * Enables the home (back) button in the action bar.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableHomeUp() {
        // Called from onCreate only on Android 3.0 and later, the versions that have the action
        // bar API.
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Finishing explicitly lets the custom fade animation replace the default transition;
        // overridePendingTransition must come right after finish to apply to this exit.
        finish();
        overridePendingTransition(R.anim.fadeinback, R.anim.fadeoutback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be loaded before any findPreference call, and the
        // store must exist before the summaries are filled, otherwise they would show fallback
        // values.
        super.onCreate(savedInstanceState);

        // Bind to the clock service
        bindClockService();

        // Replaces the default entry transition with a fade, matching the fade used when leaving
        // in onBackPressed.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // Add preferences from hard resources
        addPreferencesFromResource(R.xml.preference_audio);

        setTitle(R.string.pref_screen_title_audio);

        // Create home (back) button for >= Android 3.0 only
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // The action bar's home item is then handled in onOptionsItemSelected.
            enableHomeUp();
        }

        settings = new SettingsStore();
        // This check is always true right after the constructor. init receives the application
        // context and this activity, which implements OnSharedPreferenceChangeListener.
        if (settings != null) {
            settings.init(getApplicationContext(), this);
        }

        // Get reference to preferences
        volumePreference				= findPreference("pref_preference_tts_volume");
        // The cast requires the layout entry with this key to be a MultiSelectListPreference; any
        // other type throws ClassCastException.
        ringerModePreference			= (MultiSelectListPreference) findPreference("pref_checkbox_list_ringer_mode");
        languagePreference				= findPreference("pref_list_language");
        speakingClockStylePreference	= findPreference("pref_list_speaking_clock_style");
        hourFormatPreference			= findPreference("pref_list_time_hour_format");
        timeOfDayPreference				= findPreference("pref_checkbox_time_of_day");
        speechSettingsPreference		= findPreference("pref_preference_speech_tts_settings");
        introSoundPreference			= findPreference("pref_preference_intro_sound");
        audioFocusPreference			= findPreference("pref_list_audio_focus");

        // Register click listeners
        volumePreference.setOnPreferenceClickListener(this);
        // Only the volume, speech settings and intro sound entries get click handling; the other
        // entries are edited through their own preference widgets.
        speechSettingsPreference.setOnPreferenceClickListener(this);
        introSoundPreference.setOnPreferenceClickListener(this);

        // Update all summaries of the preference views
        updateVolumeSummary();
        updateRingerModeSummary();

        updateLanguageSummary();
        // Runs before updateSecondsPreference so the secondsSupported flag it sets matches the
        // current language when the seconds checkbox is configured.
        updateSpeakingClockSummary();
        updateHourFormatSummary();
        updateTimeOfDaySummary();

        updateIntroSoundSummary();
        updateAudioFocusSummary();
        // Runs after the summaries so the time-of-day checkbox matches the stored hour format from
        // the start.
        updateTimeOfDayEnabled();

        updateSecondsPreference();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the volume dialog keeps its window from outliving the finished activity.
        super.onDestroy();

        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }

        // The service is released before the store; afterwards settings is null and the helpers
        // that check it fall back to their defaults.
        unbindClockService();

        if (settings != null) {
            settings.release();
            settings = null;
        }
    }

    /**
     * Handles the home (back) button of the action bar.
     * @param item the menu item
     * @return {@code false} to allow normal menu processing to
     * proceed, {@code true} to consume it here.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar's home item is handled, behaving like the back key including its
        // fade animation; other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
            } return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SharedPreferences sharedPreferences = preference.getSharedPreferences();
        String key = preference.getKey();

        // Volume opens a dialog seeded with the stored value (50 if none), passing the numbers 1
        // and 100 and this same key. The dialog is kept in a field so onDestroy can dismiss it.
        if (key.equals("pref_preference_tts_volume")) {
            volumeDialog = new VolumeDialog();

            int value = sharedPreferences.getInt("pref_preference_tts_volume", 50);
            volumeDialog.show(
                    this,
                    value,
                    1,
                    100,
                    "pref_preference_tts_volume",
                    1,
                    R.string.pref_preference_title_tts_volume,
                    R.string.app_seekbar_percent_unit,
                    false);
        } else if (key.equals("pref_preference_speech_tts_settings")) {
            // Opens the system text-to-speech settings by action string in a new task; on a device
            // without that screen the ActivityNotFoundException becomes a long toast instead of a
            // crash.
            Intent intent = new Intent();
            intent.setAction("com.android.settings.TTS_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(R.string.app_open_tts_setting_failure),
                        Toast.LENGTH_LONG).show();
            }
        } else if (key.equals("pref_preference_intro_sound")) {
            // The current intro sound is passed as the existing URI so the picker can mark it, or
            // null when none is stored or the store is absent. Notification sounds are listed, and
            // the answer returns to onActivityResult under ringtoneRequestCode.
            Uri introSoundUri = null;
            if (settings != null) {
                introSoundUri = settings.getIntroSoundUri();
            }
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getResources().getString(R.string.pref_list_title_intro_sound));
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, introSoundUri);
            startActivityForResult(intent, ringtoneRequestCode);
        }

        // Returns true for every key, marking the click as handled even for keys that match no
        // branch.
        return true;
    }

    @Override
    protected void onResume() {
        // Refreshes state that may have changed while the screen was hidden, such as the device's
        // 24-hour setting used by the system hour format. The ringer mode and language summaries
        // are not refreshed here.
        super.onResume();
        // Apply orientation
        applyOrientation();

        updateTimeOfDayEnabled();
        updateSecondsPreference();
        // Runs after updateTimeOfDayEnabled, so in COMMON style it re-enables the time-of-day
        // checkbox even when the hour format had disabled it.
        updateTimeOfDayPreference();

        updateSpeakingClockSummary();
        updateTimeOfDaySummary();

        updateVolumeSummary();
        updateIntroSoundSummary();
        updateAudioFocusSummary();
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder iService) {
        // This assumes the binder returned by DalriDorService is a ServiceBinder. The
        // registration here is undone by unregisterClient in unbindClockService.
        service = ((ServiceBinder) iService).getService();
        // A null service skips registration, yet the null reference is still stored, so later
        // service calls are skipped.
        if (service != null) {
            service.registerClient(this);
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
        // Clearing the reference makes the service-dependent helpers skip their work until a
        // reconnect; serviceBound stays true because the binding itself is still held.
        service = null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The speaking clock style has changed: Update hour style and seconds preference,
        // the speaking clock summary and the time of day summary.
        if (key.equals("pref_list_speaking_clock_style")) {
            updateTimeOfDayPreference();
            updateSecondsPreference();
            updateSpeakingClockSummary();
            updateTimeOfDaySummary();

            // Style changes reach the running service only through updateService, which may also
            // reset an interval shorter than a minute.
            updateService();
            // The hour format has changed: Update time of day option, seconds option,
            // spoken clock summary and time of day summary.
        } else if (key.equals("pref_list_time_hour_format")) {
            updateTimeOfDayEnabled();
            updateSecondsPreference();
            updateSpeakingClockSummary();
            updateHourFormatSummary();
            updateTimeOfDaySummary();

            updateService();
            // The volume has changed: Update volume summary
        } else if (key.equals("pref_preference_tts_volume")) {
            updateVolumeSummary();
            // The ringer mode has changed: Update ringer mode summary
        } else if (key.equals("pref_checkbox_list_ringer_mode")) {
            updateRingerModeSummary();
            // The language of the spoken clock has changed: Update language
            // summary, the spoken clock summary, the time of day summary and the seconds option.
        } else if (key.equals("pref_list_language")) {
            updateLanguageSummary();
            updateSpeakingClockSummary();
            updateTimeOfDaySummary();
            updateSecondsPreference();

            // The new language is sent to the service before updateService restarts the alarm, so
            // the restart happens after the language has been set.
            updateServiceLanguage();
            updateService();
            // The time of day, intro text or seconds option has changed: Update spoken clock summary and
            // time of day summary
        } else if (key.equals("pref_checkbox_time_of_day") ||
                key.equals("pref_checkbox_intro_text") ||
                key.equals("pref_checkbox_seconds")) {
            updateSpeakingClockSummary();
            updateTimeOfDaySummary();

            // Any of these three options changes what is spoken, so the running clock is restarted
            // with them.
            updateService();
        } else if (key.equals("pref_preference_intro_sound")) {
            // An intro sound change only refreshes its summary here; the sound itself reaches the
            // service through applyIntroSound.
            updateIntroSoundSummary();
        } else if (key.equals("pref_list_audio_focus")) {
            // Audio focus changes only refresh their summary; nothing is sent to the service from
            // this branch.
            updateAudioFocusSummary();
        }
    }
}
