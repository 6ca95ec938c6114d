/*
 * Holds one shared TextToSpeech engine behind a lazily created singleton and speaks text in Hindi
 * or English. getInstance reuses the existing instance and clears the pending text.
 * ForceFullyChangeLocate shuts down the current engine and builds a new one that speaks the given
 * text once initialisation succeeds. speakText picks a locale for each string and retries once
 * after a short delay if the first locale check reports missing or unsupported data. It also trims
 * input that is longer than the engine's limit.
 */
package gk.gkcurrentaffairs.editorial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.HashMap;
import java.util.Locale;

public class ETTextToSpeechUtil {

    @SuppressLint("StaticFieldLeak")
    private static Context context;
    @SuppressLint("StaticFieldLeak")
    private static ETTextToSpeechUtil textToSpeechUtil;
    private final String utteranceId = "you_utterance_id";
    private static final float DEFAULT_SPEED = 1f;
    /**
     * Text spoken as soon as the engine finishes initialising; getInstance resets it to empty
     * before any new instance is built.
     */
    private static String test_string = "";

    /**
     * Static, so the instance methods and the static playTextToSpeech share one engine; it is
     * replaced each time the constructor runs.
     */
    private static TextToSpeech textToSpeech;
    /**
     * Allows one delayed retry per instance when a language is reported missing or unsupported.
     */
    private boolean isFirstHit = true;
    private Handler handler;

    private ETTextToSpeechUtil() {
        handler = new Handler();
        initTextToSpeech(AppApplication.getInstance());
    }

    public static ETTextToSpeechUtil ForceFullyChangeLocate(String test_string) {
        ETTextToSpeechUtil.test_string = test_string;
        if (textToSpeech != null)
            textToSpeech.shutdown();
        textToSpeechUtil = new ETTextToSpeechUtil();
        return textToSpeechUtil;
    }

    public static ETTextToSpeechUtil getInstance() {
        test_string = "";
        if (textToSpeechUtil == null)
            textToSpeechUtil = new ETTextToSpeechUtil();
        return textToSpeechUtil;
    }

    private void initTextToSpeech(final Context context) {
        ETTextToSpeechUtil.context = context;
        // Initialisation is asynchronous: the listener sets the locale again and plays the pending
        // text only when the status is not ERROR.
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(new Locale("hin", "IND"));
                    playTextToSpeech(test_string, DEFAULT_SPEED);
                }
            }
        });
        textToSpeech.setLanguage(new Locale("hin", "IND"));
    }

    /**
     * Stops any current speech, uses the value 1 for pitch, applies the given rate, and drops
     * anything still queued through QUEUE_FLUSH.
     */
    public static void playTextToSpeech(String contentStgring, float speed) {
        if (textToSpeech.isSpeaking()) {
            textToSpeech.stop();
        }
        textToSpeech.setPitch(DEFAULT_SPEED);
        textToSpeech.setSpeechRate(speed);
        textToSpeech.speak(contentStgring, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    public void speakText(String contentStgring) {
        speakText(contentStgring, DEFAULT_SPEED);
    }

    public void stop() {
        if (textToSpeech != null)
            textToSpeech.stop();
    }

    public void speakText(final String contentStgring, final float speed) {
        try {
            if (textToSpeech == null)
                return;
            if (textToSpeech.isSpeaking()) {
                textToSpeech.stop();
            }
            int result;
            if (SupportUtil.isWordInHindiLanguage(contentStgring))
                result = textToSpeech.setLanguage(new Locale("hin", "IND"));
            else
                result = textToSpeech.setLanguage(Locale.ENGLISH);
            textToSpeech.setPitch(DEFAULT_SPEED);
            textToSpeech.setSpeechRate(speed);

            // Only the first such result per instance schedules a retry after 400 ms; later
            // results fall through to the speak branch.
            if (isFirstHit && (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)) {
                Log.e("TTS", "This Language is not supported");
                isFirstHit = false;
                // Retry once after the engine had time to load the language
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            speakText(contentStgring, speed);
                        }
                    }, 400);
                }
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
                String message = contentStgring;
                if (!TextUtils.isEmpty(message)) {
                    // Longer text is cut to two characters below the engine's limit: with a limit
                    // of 4000, only the first 3998 characters are spoken.
                    if (message.length() > TextToSpeech.getMaxSpeechInputLength()) {
                        message = message.substring(0, TextToSpeech.getMaxSpeechInputLength() - 2);
                    }
                }
                textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
