package com.talratro.android.speech;

/**
 * The languages the clock speaks, named language_COUNTRY; the settings store the name.
 */
public enum SpeechLanguage {
	en_US, en_GB, en_IN, en_AU, de_DE, fr_FR, es_ES, es_US, es_MX, it_IT, cs_CZ,
	pl_PL, tr_TR, pt_PT, pt_BR, nl_NL, ru_RU, zh_CN, zh_HK, zh_TW, sk_SK, hu_HU, hi_IN, th_TH, in_ID,
	ko_KR, da_DA, ro_RO
}
