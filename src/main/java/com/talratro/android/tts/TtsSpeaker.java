/*
 * Wraps the Android TextToSpeech engine behind the SpeechEngine interface. create builds the
 * engine, which reports back asynchronously through onInit, and that outcome reaches the
 * TtsCallback as onTextToSpeechInit. speak queues a pause and then the text, tagging the text with
 * a fixed utterance id so that onUtteranceCompleted can relay onTextToSpeechDone. The ttsCreated
 * flag is the shared guard that every engine call checks, and shutdown clears it together with tts
 * and listenerId so that create can run again. fromLocale and toLocale convert between Locale and
 * SpeechLanguage for getLanguage and setLanguage.
 */
package com.talratro.android.tts;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.Engine;

import com.talratro.android.speech.SpeechLanguage;
import com.talratro.android.util.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;

public class TtsSpeaker implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, SpeechEngine {

    /**
     * Null until create runs and null again after shutdown; it is only dereferenced while
     * ttsCreated is true.
     */
    private TextToSpeech     tts              = null;
    /**
     * Holds the result of registering the completion listener in onInit. It is -1, the same value
     * as TextToSpeech.ERROR, before init, after a failed init and after shutdown.
     */
    private int              listenerId       = -1;
    /**
     * Set in create as soon as the engine object exists, before onInit reports whether it really
     * initialised; only shutdown clears it.
     */
    private boolean          ttsCreated       = false;
    /**
     * Assigned in create before the engine is built, so onInit can already find it when the engine
     * calls back.
     */
    private TtsCallback      listener         = null;

    /**
     * Written only through setState and read only by isReady to gate create, so any value other
     * than 0 or 1 makes create fail.
     */
    private int              state            = 0;
    private int              volume           = 50;
    
    private boolean          speaking         = false;


    // A new engine may only be created in state 0 or 1
    private boolean isReady(){
       return  state == 1 || state == 0;      
    }
    
    
    @Override
    public int setLanguage(SpeechLanguage lang)
    {
        if(ttsCreated)
        {
            Locale locale = toLocale(lang);
          // Returns the engine's own availability code for the locale that toLocale builds.
          return tts.setLanguage(locale);
        }else{
            return TextToSpeech.LANG_MISSING_DATA;
        }
    }
    
    /**
     * Maps a locale to a SpeechLanguage by its three-letter ISO language and country codes. It
     * falls back to en_US for null, for an unreadable language code and for any pair the chain
     * below does not list.
     */
    public SpeechLanguage fromLocale(Locale locale)
    {
      SpeechLanguage lang  = SpeechLanguage.en_US;
      
      if(locale == null)
          return lang;
      
      String speechLocale = null;
      String countryLocale= "";
      
      try{
          // Without a language code no mapping is possible, so this failure returns en_US at once.
          speechLocale = locale.getISO3Language();
      }catch (MissingResourceException ex) {
            Logger.error("TextToSpeech", "getISO3Language " + ex.toString());
            return lang;
      }
      
      // A missing country code is only logged; countryLocale stays empty, so only the branches
      // that ignore the country can match.
      try{
          countryLocale = locale.getISO3Country();
      }catch (MissingResourceException ex) {
          Logger.error("TextToSpeech", "getISO3Country " + ex.toString());
      }
      
        // Order matters: each language's country-specific branches come before its bare fallback.
        // For example, Locale("es", "MX") yields "spa" and "MEX", skips spa+USA, matches es_MX and
        // never reaches es_ES. English with a country other than GBR, IND or AUS, including USA,
        // matches nothing and keeps en_US, and "zho" without CHN becomes zh_TW.
        if(speechLocale.compareTo("deu")==0)
            lang  = SpeechLanguage.de_DE;
        else if (speechLocale.compareTo("eng")==0 && countryLocale.compareTo("GBR")==0)
            lang  = SpeechLanguage.en_GB;
        else if (speechLocale.compareTo("eng")==0 && countryLocale.compareTo("IND")==0)
            lang  = SpeechLanguage.en_IN;
        else if (speechLocale.compareTo("eng")==0 && countryLocale.compareTo("AUS")==0)
            lang  = SpeechLanguage.en_AU;
        else if (speechLocale.compareTo("fra")==0)
            lang  = SpeechLanguage.fr_FR;
        else if (speechLocale.compareTo("spa")==0 && countryLocale.compareTo("USA")==0)
            lang  = SpeechLanguage.es_US;
        else if (speechLocale.compareTo("spa")==0 && countryLocale.compareTo("MEX")==0)
            lang  = SpeechLanguage.es_MX;    
        else if (speechLocale.compareTo("spa")==0)
            lang  = SpeechLanguage.es_ES;
        else if (speechLocale.compareTo("ita")==0)
            lang  = SpeechLanguage.it_IT;
        else if (speechLocale.compareTo("ces")==0)
            lang  = SpeechLanguage.cs_CZ;
        else if (speechLocale.compareTo("pol")==0)
            lang  = SpeechLanguage.pl_PL;
        else if (speechLocale.compareTo("tur")==0)
            lang  = SpeechLanguage.tr_TR;
        else if (speechLocale.compareTo("por")==0 && countryLocale.compareTo("BRA")==0)
            lang  = SpeechLanguage.pt_BR;
        else if (speechLocale.compareTo("por")==0)
            lang  = SpeechLanguage.pt_PT;
        else if (speechLocale.compareTo("nld")==0)
            lang  = SpeechLanguage.nl_NL;
        else if (speechLocale.compareTo("rus")==0)
            lang  = SpeechLanguage.ru_RU;
        else if (speechLocale.compareTo("zho")==0 && countryLocale.compareTo("CHN")==0)
            lang  = SpeechLanguage.zh_CN;
        else if (speechLocale.compareTo("yue")==0 && countryLocale.compareTo("HKG")==0)
            lang  = SpeechLanguage.zh_HK;
        else if (speechLocale.compareTo("zho")==0)
            lang  = SpeechLanguage.zh_TW;
        else if (speechLocale.compareTo("slk")==0)
            lang  = SpeechLanguage.sk_SK;
        else if (speechLocale.compareTo("hun")==0)
            lang  = SpeechLanguage.hu_HU;
        else if (speechLocale.compareTo("hin")==0)
            lang  = SpeechLanguage.hi_IN;
        else if (speechLocale.compareTo("tha")==0)
            lang  = SpeechLanguage.th_TH;
        else if (speechLocale.compareTo("ind")==0)
            lang  = SpeechLanguage.in_ID;
        else if (speechLocale.compareTo("kor")==0)
            lang  = SpeechLanguage.ko_KR;
        else if (speechLocale.compareTo("dan")==0)
            lang  = SpeechLanguage.da_DA;
        else if (speechLocale.compareTo("ron")==0)
            lang  = SpeechLanguage.ro_RO;
            
        return lang;
    }
    
    
    @Override
    public void setState(int state)
    {
        this.state = state;
    }

    /**
     * Returns whether the default for the synthesizer is enforced. 
     * @return  true if enforced
     * */
    public boolean  isDefaultsEnforced()
    {
        // Also returns false when no engine exists, not only when the engine reports that its
        // defaults are not enforced.
        if(ttsCreated)
            return tts.areDefaultsEnforced();
        else
            return false;
    }
    
    /**
     * A true result only means the engine object was built and initialisation has started; the
     * real outcome arrives later in onInit. The method fails without side effects when isReady is
     * false or either argument is null.
     */
    @Override
    public boolean create(Context context, TtsCallback listener)
    {
        boolean result = true;

        if(this.isReady() && context != null && listener != null)
        {
            Logger.debug("TextToSpeech", "call: create");

            this.listener = listener;

            if(ttsCreated)
                Logger.warn("TextToSpeech", "TTS is already created");

            // Replaces any earlier engine reference; the new engine calls onInit on this object
            // when its initialisation completes.
            tts = new TextToSpeech(context, this);
            
            if(tts != null)
                this.ttsCreated = true;
            else{
                Logger.error("TextToSpeech", "TextToSpeech is null");
                result = false;
            }
        }else{
            Logger.info("TextToSpeech", "TTS could not be created");
            result = false;
        }

        return result;
    }

    /**
     * Both the leading pause and the text use QUEUE_ADD, so they play after anything already
     * queued; delay is the silence length in milliseconds passed to playSilence.
     */
    @Override
    public boolean speak(String msg, long delay)
    {
        if(ttsCreated)
        {
                HashMap<String, String> silenceParams = new HashMap<String, String>();       
                silenceParams.put(Engine.KEY_PARAM_STREAM , String.valueOf(AudioManager.STREAM_MUSIC));         
                HashMap<String, String> speechParams = new HashMap<String, String>();       
                speechParams.put(Engine.KEY_PARAM_STREAM , String.valueOf(AudioManager.STREAM_MUSIC));         
                // onUtteranceCompleted matches this exact id; changing it here alone stops
                // onTextToSpeechDone from ever being called.
                speechParams.put(Engine.KEY_PARAM_UTTERANCE_ID, "EndOfSpeaking");
                // The pause is queued before the text, so every call starts with delay
                // milliseconds of silence on the music stream.
                tts.playSilence(delay, TextToSpeech.QUEUE_ADD, silenceParams);  
                
                if(tts.speak(msg, TextToSpeech.QUEUE_ADD, speechParams) == TextToSpeech.SUCCESS)
                {
                    return true;
                }else{
                    
                    
                      // When the first attempt fails, the message is split at periods and retried.
                      // split drops trailing empty strings, so "Hello." gives one token and is
                      // retried whole, while "Hi. There" gives "Hi" and " There", each spoken with
                      // a pause after it.
                      String[] tokens = msg.split("\\.");
                      if(tokens.length==1)
                      {
                          if(tts.speak(msg, TextToSpeech.QUEUE_ADD, speechParams) == TextToSpeech.SUCCESS)
                          {
                              Logger.debug("TextToSpeech", "Speak returns successfully");
                              return true;
                          }
                      }else{
                          int spoken = TextToSpeech.ERROR;
                          for(int i = 0; i < tokens.length; i++)
                          {
                              // Every token carries the same utterance id, and only the last
                              // token's result decides whether the call succeeds.
                              spoken = tts.speak(tokens[i], TextToSpeech.QUEUE_ADD, speechParams);
                              if(i<tokens.length)
                              tts.playSilence(delay, TextToSpeech.QUEUE_ADD, silenceParams);  
                          }
                          if(spoken == TextToSpeech.SUCCESS)
                          {
                              Logger.debug("TextToSpeech", "Speak returns successfully with pauses");
                              return true;
                          }
                      }
                }
        }
     
        // Reached when there is no engine or every attempt failed; the engine is torn down here,
        // so create must run again before anything can be spoken.
        shutdown();
        
        return false;
    }

    

    @Override
    public SpeechLanguage getLanguage()
    {  
        // Reads the engine's current locale and maps it back through fromLocale; without an engine
        // the answer is en_US.
        SpeechLanguage lang = null;
        
        if(ttsCreated){
            Locale locale = tts.getLanguage();          
            lang =  fromLocale(locale);
        }else{

            lang = SpeechLanguage.en_US;
        }
            
        return lang;
    }

    
    /**
     * Most languages map to a bare language locale, with a country only where SpeechLanguage has
     * regional variants; en_US and any unlisted value fall to Locale.US. A null language throws
     * NullPointerException at the switch.
     */
    public Locale toLocale(SpeechLanguage language)
    {
        Locale locale = null;

        switch(language)
        {
        case de_DE:
            locale = new Locale("de");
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
            // Uses "yue" with HK, which fromLocale maps back to zh_HK through its yue+HKG branch.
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
        default:
            locale = Locale.US;
            break;
        }

        return locale;
    }

    
    /**
     * Lets code inside onTextToSpeechInit tell success from failure, since that callback is made
     * in both cases.
     */
    @Override
    public int getListenerStatus()
    {
        return  listenerId;
    }
    
    
    @Override
    public boolean shutdown()
    {
        boolean result = false;

        Logger.debug("TextToSpeech", "call: shutdown");
        if(ttsCreated){
            // stop and shutdown are guarded separately, so a failing stop still lets the engine
            // shut down, and the fields below are reset whatever either call throws.
            try{
                tts.stop();
            }catch(Exception ex){
                Logger.error("TextToSpeech", ex.getMessage());
            }
            try{
                tts.shutdown();
            }catch(Exception ex){
                Logger.error("TextToSpeech", ex.getMessage());
            }
            
            tts        = null;
            ttsCreated = false;
            listenerId = -1;
            
            // True only when an engine existed, so a second shutdown in a row returns false.
            result     = true;
            Logger.debug("TextToSpeech", "return true: shutdown");
        }else{
            Logger.info("TextToSpeech", "TTS shutdown not needed");     
        }

        return result;
    }
    
    @Override
    public boolean stop()
    {
        // Halts speech but keeps the engine. The result is false without an engine, on a
        // non-SUCCESS result or on an exception.
        if(ttsCreated){
            try{
                if(tts.stop() == TextToSpeech.SUCCESS)
                    return true;
            }catch(Exception ex){
                Logger.error("TextToSpeech", ex.getMessage());
            }
        }
        
        return false;
    }
    
    
    @Override
    public void onInit(int status)
    {
        // ttsCreated is false here when shutdown ran before initialisation finished; that path and
        // the failure path both report init with listenerId at ERROR.
        if(ttsCreated){  
            
            if(status == TextToSpeech.SUCCESS)
            {
                // A result of ERROR from registering the completion listener shuts the engine down
                // without calling onTextToSpeechInit.
                listenerId = tts.setOnUtteranceCompletedListener(this);

                if(listenerId == TextToSpeech.ERROR)
                    shutdown();
                else{  
                    if(listener != null)
                        listener.onTextToSpeechInit();
                    else
                        Logger.error("TextToSpeech", "Text-to-speech listener is null");
                }
                
            }else{
                
                // On failure the listener is told init finished while getListenerStatus returns ERROR,
                // and shutdown runs only after that callback.
                listenerId = TextToSpeech.ERROR;

                if(listener != null)
                    listener.onTextToSpeechInit();
                else
                    Logger.error("TextToSpeech", "Text-to-speech listener is null");
                
                shutdown();
            }
        }else{
            listenerId = TextToSpeech.ERROR;
            
            if(listener != null)
                listener.onTextToSpeechInit();
            else
                Logger.error("TextToSpeech", "Text-to-speech listener is null");
            
            // With ttsCreated already false, this shutdown only logs that nothing needed stopping.
            shutdown();
        }
    }
    
    @Override
    public void onUtteranceCompleted(String utteranceId)
    {
        Logger.debug("TextToSpeech", "call: onUtteranceCompleted");
        
        // After shutdown, no completion is passed on even if the engine still delivers one.
        if(ttsCreated)
        {  
          
            // Utterances with any other id finish without a callback.
            if(utteranceId.equals("EndOfSpeaking"))
            {
                try {
                    // Waits 300 ms on the callback's thread before reporting completion; an
                    // interruption is printed and the callback still follows.
                    Thread.sleep(300);
                } catch (InterruptedException ex) {

                  ex.printStackTrace();
                }
                
                if(listener != null)
                    listener.onTextToSpeechDone();
                else
                    Logger.error("TextToSpeech", "onTextToSpeechError could not be called");
            }
        }
        
        Logger.debug("TextToSpeech", "return: onUtteranceCompleted");
    }

    

}
