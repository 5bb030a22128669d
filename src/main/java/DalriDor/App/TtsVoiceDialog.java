/*
 * Builds and shows a cancelable alert dialog that asks the user to install speech voice data for
 * one SpeechLanguage and offers store shortcuts for it. show stores the activity, inflates the
 * language layout and fills its message with the language's summary string. It then adds a
 * settings button and a cancel button, and passes the layout to bindVoiceButtons. bindVoiceButtons
 * uses per-language switch tables to pick icons, captions, package-based store URIs and which of
 * five buttons to reveal. Each revealed button opens its store page through an ACTION_VIEW intent.
 * The only state is the activity field, which click listeners also read long after show returns.
 */
package DalriDor.App;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.talratro.android.speech.SpeechLanguage;

/**
 * Keeps no per-dialog state other than activity, so one instance can be reused: each show call
 * inflates a fresh layout and creates a fresh dialog.
 */
public class TtsVoiceDialog
{
  /**
   * Null until the first show call with a non-null activity, and replaced on each later call. The
   * anonymous click listeners read this field when they fire, not when they are created, so they
   * launch through whichever activity was stored most recently.
   */
  Activity activity = null;

  /**
   * Leaves activity null, so none of the label getters can run until show has supplied an
   * activity.
   */
  public TtsVoiceDialog()
  {
  }

  /**
   * Maps a language to the left-hand icon of ivonaTtsButton. Only the ten languages listed have
   * their own drawable; any other value, for example zh_CN, falls to the default and gets the
   * en_US icon. bindVoiceButtons calls this for every language even when the button stays hidden,
   * so the default lets that call succeed.
   */
  private int getVoiceIcon(SpeechLanguage speechLanguage)
  {
    int voiceIconRef = 0; 
    switch (speechLanguage)
    {
      case en_US:
        voiceIconRef = R.drawable.ivona_us;
        break;
      case en_GB:
        voiceIconRef = R.drawable.ivona_uk; 
        break;
      case es_US:
        voiceIconRef = R.drawable.ivona_es_us;
        break;
      case es_ES:
        voiceIconRef = R.drawable.ivona_es; 
        break;
      case fr_FR:
        voiceIconRef = R.drawable.ivona_fr; 
        break;
      case it_IT:
        voiceIconRef = R.drawable.ivona_it; 
        break;
      case de_DE:
        voiceIconRef = R.drawable.ivona_de; 
        break;
      case pl_PL:
        voiceIconRef = R.drawable.ivona_pl; 
        break;
      case en_AU:
        voiceIconRef = R.drawable.ivona_au; 
        break;
      case ro_RO:
        voiceIconRef = R.drawable.ivona_ro; 
        break;
      default:
        voiceIconRef = R.drawable.ivona_us; 
        break;
    }
    return voiceIconRef;
  }

  /**
   * Chooses the caption for one of the two trial voice buttons. voiceId 0 picks the male string
   * and any other value the female one, so bindVoiceButtons passes 0 for svoxTrialButton1 and 1
   * for svoxTrialButton. For the three Chinese variants the two ids pick the Mandarin and
   * Cantonese strings instead.
   */
  private String getVoiceLabel(SpeechLanguage speechLanguage, int voiceId)
  {
    String voiceLabel = "";
    switch (speechLanguage)
    {
      case en_US:
        voiceLabel = (voiceId == 0)?activity.getResources().getString(R.string.app_install_tts_voice_button_svox_en_us_male):activity.getResources().getString(R.string.app_install_tts_voice_button_svox_en_us_fem); 
        break;
      case zh_CN:
      case zh_HK:
      case zh_TW:
        voiceLabel = (voiceId == 0)?activity.getResources().getString(R.string.app_install_tts_voice_button_svox_zh_zh_mandarin):activity.getResources().getString(R.string.app_install_tts_voice_button_svox_zh_zh_cantonese);
        break;
      case en_GB:
        voiceLabel = (voiceId == 0)?activity.getResources().getString(R.string.app_install_tts_voice_button_svox_en_gb_male):activity.getResources().getString(R.string.app_install_tts_voice_button_svox_en_gb_fem); 
        break;
      case es_ES:
        voiceLabel = (voiceId == 0)?activity.getResources().getString(R.string.app_install_tts_voice_button_svox_es_es_male):activity.getResources().getString(R.string.app_install_tts_voice_button_svox_es_es_fem);  
        break;
      case es_MX:
        voiceLabel = (voiceId == 0)?activity.getResources().getString(R.string.app_install_tts_voice_button_svox_es_mx_male):activity.getResources().getString(R.string.app_install_tts_voice_button_svox_es_mx_fem);  
        break;
      case fr_FR:
        voiceLabel = (voiceId == 0)?activity.getResources().getString(R.string.app_install_tts_voice_button_svox_fr_fr_male):activity.getResources().getString(R.string.app_install_tts_voice_button_svox_fr_fr_fem); 
        break;
      case it_IT:
        voiceLabel = (voiceId == 0)?activity.getResources().getString(R.string.app_install_tts_voice_button_svox_it_it_male):activity.getResources().getString(R.string.app_install_tts_voice_button_svox_it_it_fem); 
        break;
      case de_DE:
        voiceLabel = (voiceId == 0)?activity.getResources().getString(R.string.app_install_tts_voice_button_svox_de_de_male):activity.getResources().getString(R.string.app_install_tts_voice_button_svox_de_de_fem); 
        break;
      case pl_PL:
        // Single-voice languages such as this one ignore voiceId and always return the female
        // string. In bindVoiceButtons each of them gets enableSvoxTrial 1, so only the voiceId 1
        // button, whose caption this is, is revealed for them.
        voiceLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_svox_pl_pl_fem); 
        break;
      case pt_PT:
        voiceLabel = (voiceId == 0)?activity.getResources().getString(R.string.app_install_tts_voice_button_svox_pt_pt_male):activity.getResources().getString(R.string.app_install_tts_voice_button_svox_pt_pt_fem); 
        break;
      case pt_BR:
        voiceLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_svox_pt_br_fem); 
        break;
      case nl_NL:
        voiceLabel = (voiceId == 0)?activity.getResources().getString(R.string.app_install_tts_voice_button_svox_nl_nl_male):activity.getResources().getString(R.string.app_install_tts_voice_button_svox_nl_nl_fem);  
        break;
      case sk_SK:
        voiceLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_svox_sk_sk_fem); 
        break;
      case hu_HU:
        voiceLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_svox_hu_hu_fem); 
        break;
      case th_TH:
        voiceLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_svox_th_th_fem); 
        break;
      case en_AU:
        // en_AU has no string of its own here and reuses the en_GB female caption.
        voiceLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_svox_en_gb_fem); 
        break;
      case da_DA:
        voiceLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_svox_da_da_fem); 
        break;
      case ko_KR:
        voiceLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_svox_ko_kr_fem); 
        break;
      case ru_RU:
        voiceLabel = (voiceId == 0)?activity.getResources().getString(R.string.app_install_tts_voice_button_svox_ru_ru_male):activity.getResources().getString(R.string.app_install_tts_voice_button_svox_ru_ru_fem); 
        break;
      case cs_CZ:
        voiceLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_svox_cs_cz_fem); 
        break;
    case tr_TR:
        voiceLabel = (voiceId == 0)?activity.getResources().getString(R.string.app_install_tts_voice_button_svox_tr_tr_male):activity.getResources().getString(R.string.app_install_tts_voice_button_svox_tr_tr_fem); 
        break;
      // Languages without a case, such as es_US, en_IN, in_ID, hi_IN and ro_RO, get the en_US
      // captions. bindVoiceButtons still builds these captions for them, but it sets
      // enableSvoxTrial to 0 for each of those languages, so the text never appears.
      default:
        voiceLabel = (voiceId == 0)?activity.getResources().getString(R.string.app_install_tts_voice_button_svox_en_us_male):activity.getResources().getString(R.string.app_install_tts_voice_button_svox_en_us_fem); 
        break;
    }
    return voiceLabel;
  }

  /**
   * Takes no voiceId, so both trial buttons get the same icon. The Chinese variants share one
   * drawable, and unlisted languages such as es_US fall back to the en_US drawable.
   */
  private int getSvoxIcon(SpeechLanguage speechLanguage)
  {
    int voiceIconRef = 0; 
    switch (speechLanguage)
    {
      case en_US:
        voiceIconRef = R.drawable.svox_us;
        break;
      case zh_CN:
      case zh_HK:
      case zh_TW:
        voiceIconRef = R.drawable.svox_zh;
        break;
      case en_GB:
        voiceIconRef = R.drawable.svox_uk; 
        break;
      case es_ES:
        voiceIconRef = R.drawable.svox_es; 
        break;
      case fr_FR:
        voiceIconRef = R.drawable.svox_fr; 
        break;
      case it_IT:
        voiceIconRef = R.drawable.svox_it; 
        break;
      case de_DE:
        voiceIconRef = R.drawable.svox_de; 
        break;
      case pl_PL:
        voiceIconRef = R.drawable.svox_pl; 
        break;
      case es_MX:
        voiceIconRef = R.drawable.svox_mx; 
        break;
      case pt_PT:
        voiceIconRef = R.drawable.svox_pt; 
        break;
      case pt_BR:
        voiceIconRef = R.drawable.svox_br; 
        break;
      case nl_NL:
        voiceIconRef = R.drawable.svox_nl; 
        break;
      case sk_SK:
        voiceIconRef = R.drawable.svox_sk;
        break;
      case hu_HU:
        voiceIconRef = R.drawable.svox_hu; 
        break;
      case th_TH:
        voiceIconRef = R.drawable.svox_th; 
        break;
      case ko_KR:
        voiceIconRef = R.drawable.svox_ko; 
        break;
      case da_DA:
        voiceIconRef = R.drawable.svox_da; 
        break;
      case en_AU:
        voiceIconRef = R.drawable.svox_au; 
        break;
      case ru_RU:
        voiceIconRef = R.drawable.svox_ru; 
        break;
      case cs_CZ:
        voiceIconRef = R.drawable.svox_cs; 
        break;
      case tr_TR:
        voiceIconRef = R.drawable.svox_tr;
        break;
      default:
        voiceIconRef = R.drawable.svox_us; 
        break;
    }
    return voiceIconRef;
  }

  /**
   * Constant icon, independent of language, for vocalizerTtsButton.
   */
  private int getVocalizerIcon()
  {
    return R.drawable.vocalizer_tts;
  }

  /**
   * Reads the activity field, so it depends on show having stored an activity first.
   */
  private String getVocalizerLabel()
  {
    return activity.getResources().getString(R.string.app_install_tts_voice_button_vocalizer_tts);
  }

  /**
   * Constant icon, independent of language, for googleTtsButton.
   */
  private int getGoogleTtsIcon()
  {
    return R.drawable.google_tts;
  }

  private String getGoogleTtsLabel()
  {
    return activity.getResources().getString(R.string.app_install_tts_voice_button_google_tts);
  }
  
  /**
   * Covers the same ten languages as getVoiceIcon and getIvonaVoiceId, with the same en_US
   * default. As a result, the icon, caption and store link of ivonaTtsButton always refer to the
   * same language.
   */
  private String getIvonaLabel(SpeechLanguage speechLanguage)
  {
    String buttonLabel = "";
    switch (speechLanguage)
    {
      case en_US:
        buttonLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_ivona_en_us);
        break;
      case en_GB:
        buttonLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_ivona_en_gb); 
        break;
      case es_US:
        buttonLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_ivona_es_us);
        break;
      case es_ES:
        buttonLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_ivona_es_es); 
        break;
      case fr_FR:
        buttonLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_ivona_fr_fr); 
        break;
      case it_IT:
        buttonLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_ivona_it_it); 
        break;
      case de_DE:
        buttonLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_ivona_de_de); 
        break;
      case pl_PL:
        buttonLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_ivona_pl_pl); 
        break;
      case en_AU:
        buttonLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_ivona_en_au); 
        break;
      case ro_RO:
        buttonLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_ivona_ro_ro); 
        break;
      default:
        buttonLabel = activity.getResources().getString(R.string.app_install_tts_voice_button_ivona_en_us); 
        break;
    }
    return buttonLabel;
  }

  /**
   * Returns the package suffix appended to ivonaTtsMarketUrl. Every language for which
   * bindVoiceButtons sets enableIvonaTts to 1 has its own case here, so the en_US default only
   * feeds links on buttons that stay hidden.
   */
  private String getIvonaVoiceId(SpeechLanguage speechLanguage)
  {
    String voiceId = "";
    switch (speechLanguage)
    {
      case en_US:
        voiceId = "eng.usa.kendra";
        break;
      case en_GB:
        voiceId = "eng.gbr.amy"; 
        break;
      case es_US:
        voiceId = "spa.usa.penelope";
        break;
      case es_ES:
        voiceId = "spa.esp.conchita";
        break;
      case fr_FR:
        voiceId = "fra.fra.celine";
        break;
      case it_IT:
        voiceId = "ita.ita.giorgio";
        break;
      case de_DE:
        voiceId = "deu.deu.marlene";
        break;
      case en_AU:
        voiceId = "eng.aus.nicole"; 
        break;
      case pl_PL:
        voiceId = "pol.pol.maja";
        break;
      case ro_RO:
        voiceId = "ron.rou.carmen"; 
        break;
      default:
        voiceId = "eng.usa.kendra";
        break;
    }
    return voiceId;
  }

  /**
   * Builds the package suffix for a trial voice store link. voiceId 0 inserts male and any other
   * value inserts fem between a language prefix and _trial. For example, de_DE with 0 gives
   * deu_deu_male_trial and with 1 gives deu_deu_fem_trial.
   */
  private String getTrialFileName(SpeechLanguage speechLanguage, int voiceId)
  {
    String strName = "";
    String strSex = voiceId == 0?"male":"fem";
    switch (speechLanguage)
    {
      case en_US:
        strName = "eng_usa_" + strSex + "_trial";
        break;
      case zh_CN:
      case zh_HK:
      case zh_TW:
        // The Chinese variants ignore strSex: voiceId 0 and 1 select two different language
        // prefixes, and both results end in fem_trial.
        strName = voiceId == 0?"cmn_chn_fem_trial":"yue_chn_fem_trial";
        break;
      case en_GB:
        strName = "eng_gbr_"  + strSex + "_trial"; 
        break;
      case fr_FR:
        strName = "fr_fr_"  + strSex + "_trial";
        break;
      case it_IT:
        strName = "ita_ita_"  + strSex + "_trial";
        break;
      case es_ES:
        // es_ES and nl_NL also change the prefix with voiceId. For example, es_ES with 1 gives
        // es_es_fem_trial, but with 0 it gives spa_esp_male_trial.
        strName = voiceId == 0?"spa_esp_" + strSex + "_trial":"es_es_" + strSex + "_trial";
        break;
      case pl_PL:
        strName = "pol_pol_"  + strSex + "_trial";
        break;
      case hu_HU:
        strName = "hun_hun_"  + strSex + "_trial";
        break;
      case cs_CZ:
        strName = "ces_cze_"  + strSex + "_trial";
        break;
      case de_DE:
        strName = "deu_deu_"  + strSex + "_trial";
        break;
      case pt_PT:
        strName = "por_prt_"  + strSex + "_trial";
        break;
      case pt_BR:
        strName = "por_bra_" + strSex + "_trial";
        break;
      case sk_SK:
        strName = "slk_svk_" + strSex + "_trial";
        break;
      case ru_RU:
        strName = "rus_rus_" + strSex + "_trial";
        break;
      case th_TH:
        strName = "tha_tha_" + strSex + "_trial";
        break;
      case ko_KR:
        strName = "kor_kor_" + strSex + "_trial";
        break;
      case es_MX:
        strName = "spa_mex_" + strSex + "_trial";
        break;
      case en_AU:
        strName = "eng_aus_" + strSex + "_trial";
        break;
      case da_DA:
        strName = "dan_dnk_" + strSex + "_trial";
        break;
      case nl_NL:
        strName = voiceId == 0?"nld_nld_" + strSex + "_trial":"nl_nl_" + strSex + "_trial";
        break;
    case tr_TR:
        strName = "tur_tur_"  + strSex + "_trial";
        break;
      default:
        strName = "eng_usa_"  + strSex + "_trial";
        break;
    }
    return strName;
  }

  /**
   * Returns the localized language name that show inserts into the dialog message.
   */
  private String getLanguageSummary(SpeechLanguage speechLanguage)
  {
    // The switch below has no default, so an unlisted value keeps this placeholder rather than
    // falling back to en_US as the other getters do.
    String strLanguage = "UNKOWN";
    switch (speechLanguage)
    {
      case en_US:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_en_us);
        break;
      case en_GB:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_en_gb);
        break;
      case en_IN:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_en_in);
        break;
      case fr_FR:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_fr_fr);
        break;
      case pl_PL:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_pl_pl);
        break;
      case es_ES:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_es_es);
        break;
      case zh_HK:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_zh_hk);
        break;
      case zh_TW:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_zh_tw);
        break;
      case de_DE:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_de_de);
        break;
      case zh_CN:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_zh_cn);
        break;
      case it_IT:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_it_it);
        break;
      case cs_CZ:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_cs_cz);
        break;
      case ru_RU:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_ru_ru);
        break;
      case pt_BR:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_pt_br);
        break;
      case nl_NL:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_nl_nl);
        break;
      case pt_PT:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_pt_pt);
        break;
      case tr_TR:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_tr_tr);
        break;
      case sk_SK:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_sk_sk);
        break;
      case hu_HU:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_hu_hu);
        break;
      case th_TH:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_th_th);
        break;
      case ko_KR:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_ko_kr);
        break;
      case es_MX:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_es_mx);
        break;
      case en_AU:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_en_au);
        break;
      case da_DA:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_da_da);
        break;
      case ro_RO:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_ro_ro);
        break;
      case in_ID:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_in_id);
        break;
      case es_US:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_es_us);
        break;
      case hi_IN:
        strLanguage = (String)activity.getResources().getText(R.string.pref_list_language_summary_hi_in);
        break;
    }
    return strLanguage;
  }

  /**
   * Fills the five store buttons of an inflated language layout for one language. Buttons are only
   * ever made visible here, never hidden, so a button whose flag stays 0 keeps whatever visibility
   * the layout gives it. Requires activity to be set and speechLanguage to be non-null, since a
   * switch on a null enum throws NullPointerException.
   */
  private void bindVoiceButtons(View view, final SpeechLanguage speechLanguage)
  {
    // Every link is this market scheme prefix followed by a package name. All five links are built
    // for every language, whether or not their buttons end up visible.
    final String marketUrlPrefix = "market://details?id=";
    final String googleTtsId = "com.google.android.tts";
    final String googleTtsMarketUrl = marketUrlPrefix + googleTtsId;
    // svoxTrialMarketUrl and its caption use voiceId 1, and the variants ending in 1 use voiceId
    // 0, matching buttons ttsVoice02 and ttsVoice03. For en_US the first one ends in
    // eng_usa_fem_trial and the second one ends in eng_usa_male_trial.
    final String svoxTrialMarketUrl = marketUrlPrefix + "com.svox.classic.langpack." + getTrialFileName(speechLanguage, 1);
    final String svoxTrialMarketUrl1 = marketUrlPrefix + "com.svox.classic.langpack." + getTrialFileName(speechLanguage, 0);
    final String ivonaTtsMarketUrl = marketUrlPrefix + "com.ivona.tts.voicebeta." + getIvonaVoiceId(speechLanguage);
    final String vocalizerTtsMarketUrl = marketUrlPrefix + "es.codefactory.vocalizertts";

    // Each caption is the provider label followed by a free or trial tag in parentheses. Two
    // leading spaces are prepended only when the text is set further down, placing them between
    // the left icon and the words.
    final String googleTtsButtonLabel = getGoogleTtsLabel() + " (" + activity.getResources().getString(R.string.app_tts_voice_free) + ")";
    final String svoxTrialButtonLabel = getVoiceLabel(speechLanguage, 1) + " (" + activity.getResources().getString(R.string.app_tts_voice_trial) + ")";
    final String svoxTrialButtonLabel1 = getVoiceLabel(speechLanguage, 0) + " (" + activity.getResources().getString(R.string.app_tts_voice_trial) + ")";
    final String ivonaTtsButtonLabel = getIvonaLabel(speechLanguage) + " (" + activity.getResources().getString(R.string.app_tts_voice_free) + ")";
    final String vocalizerTtsButtonLabel = getVocalizerLabel() + " (" + activity.getResources().getString(R.string.app_tts_voice_trial) + ")";

    // Ids 01 to 05 map in order to the googleTts, female trial, male trial, ivonaTts and
    // vocalizerTts slots, and each id has a separator with the same number that is revealed with
    // it. The layout must contain all ten ids, because the calls below dereference every one of
    // them.
    Button googleTtsButton = view.findViewById(R.id.ttsVoice01);
    Button svoxTrialButton = view.findViewById(R.id.ttsVoice02);
    Button svoxTrialButton1 = view.findViewById(R.id.ttsVoice03);
    Button ivonaTtsButton = view.findViewById(R.id.ttsVoice04);
    Button vocalizerTtsButton = view.findViewById(R.id.ttsVoice05);

    View googleTtsSeparator = view.findViewById(R.id.ttsVoiceSeparator01);
    View svoxTrialSeparator = view.findViewById(R.id.ttsVoiceSeparator02);
    View svoxTrialSeparator1 = view.findViewById(R.id.ttsVoiceSeparator03);
    View ivonaTtsSeparator = view.findViewById(R.id.ttsVoiceSeparator04);
    View vocalizerTtsSeparator = view.findViewById(R.id.ttsVoiceSeparator05);

    // Icons are set on all five buttons, visible or not. Only the left position gets a drawable; 0
    // in the other three positions means no drawable there.
    googleTtsButton.setCompoundDrawablesWithIntrinsicBounds(getGoogleTtsIcon(), 0, 0, 0);
    svoxTrialButton.setCompoundDrawablesWithIntrinsicBounds(getSvoxIcon(speechLanguage), 0, 0, 0);
    svoxTrialButton1.setCompoundDrawablesWithIntrinsicBounds(getSvoxIcon(speechLanguage), 0, 0, 0);
    ivonaTtsButton.setCompoundDrawablesWithIntrinsicBounds(getVoiceIcon(speechLanguage), 0, 0, 0);
    vocalizerTtsButton.setCompoundDrawablesWithIntrinsicBounds(getVocalizerIcon(), 0, 0, 0);

    // 0 = hidden, 1 = shown; for SVOX, 2 also shows the second (male) voice
    int enableGoogleTts = 0;
    int enableSvoxTrial = 0;
    int enableIvonaTts = 0;
    int enableVocalizerTts = 0;

    // There is no default branch. A language not listed keeps all four flags at 0, so no store
    // button is revealed, and the dialog shows only its message and its two dialog buttons.
    switch (speechLanguage)
    {
      // Worked case: all four flags are on for en_US, and the trial flag is 2, so both trial
      // voices appear. That gives five buttons from API level 15 on, and three on older devices.
      case en_US:
        enableGoogleTts = 1;
        enableSvoxTrial = 2;
        enableIvonaTts = 1;
        enableVocalizerTts = 1;
        break;
      case en_GB:
        enableGoogleTts = 1;
        enableSvoxTrial = 2;
        enableIvonaTts = 1;
        enableVocalizerTts = 1;
        break;
      case fr_FR:
        enableGoogleTts = 1;
        enableSvoxTrial = 2;
        enableIvonaTts = 1;
        enableVocalizerTts = 1;
        break;
      case pl_PL:
        enableGoogleTts = 1;
        enableSvoxTrial = 1;
        enableIvonaTts = 1;
        enableVocalizerTts = 1;
        break;
      case es_ES:
        enableGoogleTts = 1;
        enableSvoxTrial = 2;
        enableIvonaTts = 1;
        enableVocalizerTts = 1;
        break;
      case de_DE:
        enableGoogleTts = 1;
        enableSvoxTrial = 2;
        enableIvonaTts = 1;
        enableVocalizerTts = 1;
        break;
      case it_IT:
        enableGoogleTts = 1;
        enableSvoxTrial = 2;
        enableIvonaTts = 1;
        enableVocalizerTts = 1;
        break;
      // es_US has no trial entry. This matches getVoiceLabel, getSvoxIcon and getTrialFileName,
      // which all fall back to en_US values for es_US.
      case es_US:
        enableGoogleTts = 1;
        enableSvoxTrial = 0;
        enableIvonaTts = 1;
        enableVocalizerTts = 1;
        break;
      case en_IN:
        enableGoogleTts = 1;
        enableSvoxTrial = 0;
        enableIvonaTts = 0;
        enableVocalizerTts = 1;
        break;
      case ko_KR:
        enableGoogleTts = 1;
        enableSvoxTrial = 1;
        enableIvonaTts = 0;
        enableVocalizerTts = 1;
        break;
      case es_MX:
        enableGoogleTts = 1;
        enableSvoxTrial = 2;
        enableIvonaTts = 0;
        enableVocalizerTts = 1;
        break;
      case en_AU:
        enableGoogleTts = 1;
        enableSvoxTrial = 1;
        enableIvonaTts = 1;
        enableVocalizerTts = 1;
        break;
      case pt_PT:
        enableGoogleTts = 1;
        enableSvoxTrial = 2;
        enableIvonaTts = 0;
        enableVocalizerTts = 1;
        break;
      case pt_BR:
        enableGoogleTts = 1;
        enableSvoxTrial = 1;
        enableIvonaTts = 0;
        enableVocalizerTts = 1;
        break;
      case tr_TR:
        enableGoogleTts = 1;
        enableSvoxTrial = 2;
        enableIvonaTts = 0;
        enableVocalizerTts = 1;
        break;
      case nl_NL:
        enableGoogleTts = 1;
        enableSvoxTrial = 2;
        enableIvonaTts = 0;
        enableVocalizerTts = 1;
        break;
      case ru_RU:
        enableGoogleTts = 1;
        enableSvoxTrial = 2;
        enableIvonaTts = 0;
        enableVocalizerTts = 1;
        break;
      // cs_CZ, sk_SK and ro_RO are the only listed languages whose enableGoogleTts is 0.
      case cs_CZ:
        enableGoogleTts = 0;
        enableSvoxTrial = 1;
        enableIvonaTts = 0;
        enableVocalizerTts = 1;
        break;
      case hu_HU:
        enableGoogleTts = 1;
        enableSvoxTrial = 1;
        enableIvonaTts = 0;
        enableVocalizerTts = 1;
        break;
      case sk_SK:
        enableGoogleTts = 0;
        enableSvoxTrial = 1;
        enableIvonaTts = 0;
        enableVocalizerTts = 1;
        break;
      // zh_CN and zh_HK share one case. zh_TW has a separate case with the same values, so
      // changing one of them does not change the other.
      case zh_CN:
      case zh_HK:
        enableGoogleTts = 1;
        enableSvoxTrial = 2;
        enableIvonaTts = 0;
        enableVocalizerTts = 1;
        break;
      case zh_TW:
        enableGoogleTts = 1;
        enableSvoxTrial = 2;
        enableIvonaTts = 0;
        enableVocalizerTts = 1;
        break;
      case th_TH:
        enableGoogleTts = 1;
        enableSvoxTrial = 1;
        enableIvonaTts = 0;
        enableVocalizerTts = 1;
        break;
      case in_ID:
        enableGoogleTts = 1;
        enableSvoxTrial = 0;
        enableIvonaTts = 0;
        enableVocalizerTts = 1;
        break;
      case hi_IN:
        enableGoogleTts = 1;
        enableSvoxTrial = 0;
        enableIvonaTts = 0;
        enableVocalizerTts = 1;
        break;
      // ro_RO is the only listed language with no trial voice and no googleTtsButton, leaving only
      // the ivonaTts and vocalizerTts buttons.
      case ro_RO:
        enableGoogleTts = 0;
        enableSvoxTrial = 0;
        enableIvonaTts = 1;
        enableVocalizerTts = 1;
        break;
      case da_DA:
        enableGoogleTts = 1;
        enableSvoxTrial = 1;
        enableIvonaTts = 0;
        enableVocalizerTts = 1;

        break;
    }

    // Only googleTtsButton and vocalizerTtsButton depend on the API level, which must be 15 or
    // higher. Every listed language sets enableVocalizerTts to 1, so from that level on the
    // vocalizerTts button appears for each of them. The trial and ivonaTts switches further down
    // run on every API level.
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    {
      // This single-case switch acts as an if: any value other than 1 skips it, so text and
      // visibility are left unchanged.
      switch(enableGoogleTts)
      {
        case 1:
        {
          googleTtsButton.setText("  " + googleTtsButtonLabel);
          googleTtsButton.setVisibility(View.VISIBLE);
          googleTtsSeparator.setVisibility(View.VISIBLE);
          break;
        }
      }

      switch(enableVocalizerTts)
      {
        case 1:
        {
          vocalizerTtsButton.setText("  " + vocalizerTtsButtonLabel);
          vocalizerTtsButton.setVisibility(View.VISIBLE);
          vocalizerTtsSeparator.setVisibility(View.VISIBLE);
          break;
        }
      }
    }

    // case 2 falls through so that both SVOX voices are shown
    switch(enableSvoxTrial)
    {
      case 2:
      {
        // This block runs only for flag 2. It reveals the voiceId 0 caption and link, then
        // continues into case 1 to reveal the voiceId 1 button as well.
        svoxTrialButton1.setText("  " + svoxTrialButtonLabel1);
        svoxTrialButton1.setVisibility(View.VISIBLE);
        svoxTrialSeparator1.setVisibility(View.VISIBLE);

      }
      case 1:
      {
        // Reached for flag 1 directly or for flag 2 by falling through; flag 0 matches no case, so
        // neither trial button is touched.
        svoxTrialButton.setText("  " + svoxTrialButtonLabel);
        svoxTrialButton.setVisibility(View.VISIBLE);
        svoxTrialSeparator.setVisibility(View.VISIBLE);
        break;
      }

    }

    switch(enableIvonaTts)
    {
      case 1:{
        // Revealed only when enableIvonaTts is 1, and it does not depend on the API level.
        ivonaTtsButton.setText("  " + ivonaTtsButtonLabel);
        ivonaTtsButton.setVisibility(View.VISIBLE);
        ivonaTtsSeparator.setVisibility(View.VISIBLE);
        break;
      }
    }

    // Listeners are attached to all five buttons, including any left hidden. Each one builds a new
    // ACTION_VIEW intent from its prebuilt link at click time and starts it through the current
    // value of the activity field.
    googleTtsButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        Uri marketUri = Uri.parse(googleTtsMarketUrl);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        activity.startActivity(marketIntent);
      }

    });

    // Opens the store page for the voiceId 1 (female) trial package built in svoxTrialMarketUrl.
    svoxTrialButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        Uri marketUri = Uri.parse(svoxTrialMarketUrl);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        activity.startActivity(marketIntent);
      }

    });

    // Opens the store page for the voiceId 0 (male) trial package, built in svoxTrialMarketUrl1.
    svoxTrialButton1.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        Uri marketUri = Uri.parse(svoxTrialMarketUrl1);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        activity.startActivity(marketIntent);
      }

    });
    // The link ends in the voice suffix from getIvonaVoiceId. Because that method and the caption
    // share the same en_US default, this link always matches the caption.
    ivonaTtsButton.setOnClickListener(new View.OnClickListener()
    {

      public void onClick(View v)
      {
        Uri marketUri = Uri.parse(ivonaTtsMarketUrl);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        activity.startActivity(marketIntent);
      }

    });

    // Same link for every language, since its package name has no language part.
    vocalizerTtsButton.setOnClickListener(new View.OnClickListener()
    {

      public void onClick(View v)
      {
        Uri marketUri = Uri.parse(vocalizerTtsMarketUrl);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        activity.startActivity(marketIntent);
      }

    });
  }

  /**
   * Does nothing when activity is null. The activity is stored first because every label and
   * summary getter reads it, including those that bindVoiceButtons calls. speechLanguage must be
   * non-null for the same switch reason as in bindVoiceButtons.
   */
  public void show(final SpeechLanguage speechLanguage, Activity activity)
  {
    if(activity != null)
    {
      this.activity = activity;
      LayoutInflater layoutInflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // The activity's languageLayout view is passed as parent. The message view, store buttons
      // and separators are all looked up from the view returned here.
      View layout = layoutInflater.inflate(R.layout.language, this.activity.findViewById(R.id.languageLayout));
      // The message resource must contain one format specifier for the summary, because
      // String.format below inserts the summary through it.
      String dataMessage = (String)this.activity.getResources().getText(R.string.app_install_tts_voice_data_message);
      String languageSummary = getLanguageSummary(speechLanguage);

      // For fr_FR, the pref_list_language_summary_fr_fr text is substituted into dataMessage. If
      // the specifier is missing the summary is dropped, and a second specifier would throw
      // MissingFormatArgumentException because only one argument is passed.
      String message = String.format(dataMessage, languageSummary);
      TextView installTtsVoiceMessage = layout.findViewById(R.id.installTtsVoiceMessage);
      installTtsVoiceMessage.setText(message);

      // create() returns the dialog before any content is set, so title, icon, view and buttons
      // are all configured on the dialog object itself.
      AlertDialog dialog = new AlertDialog.Builder(this.activity).create();
      dialog.setTitle(this.activity.getString(R.string.app_install_tts_data_title)); 
      dialog.setIcon(R.drawable.ic_launcher);
      dialog.setView(layout);
      // Lets the back key close the dialog without running either button listener.
      dialog.setCancelable(true);
      // Opens the system text-to-speech settings through the platform's TTS_SETTINGS action with
      // the default category. The activity is read through the outer instance when the button is
      // clicked.
      dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.activity.getResources().getString(R.string.app_open_tts_setting), new OnClickListener() 
      {
        public void onClick(DialogInterface dialog, int whichButton) 
        { 
          Intent settingsIntent = new Intent();
          settingsIntent.setAction("com.android.settings.TTS_SETTINGS");
          settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
          TtsVoiceDialog.this.activity.startActivity(settingsIntent);
        }
      });

      // The empty body is enough to close the dialog, because an AlertDialog dismisses itself
      // after a button listener returns.
      dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.activity.getResources().getString(R.string.app_cancel), new OnClickListener() 
      {
        public void onClick(DialogInterface dialog, int whichButton) 
        { 
          
        }
      });

      // Runs after the dialog has taken the layout but before it is shown, so buttons revealed
      // here are already visible when the dialog first appears.
      bindVoiceButtons(layout, speechLanguage);

      // Showing a dialog on an activity that is finishing can throw a bad window token error. The
      // dialog is therefore always built, but displayed only while the activity is still running.
      if(!this.activity.isFinishing())
      {
        dialog.show();
      }
    }
  }
}
