/*
 * Reads a chapter aloud with Android's TextToSpeech. startListen splits the page's text into
 * sentences and then either speaks at once or opens the centre menu. speak queues every sentence
 * from index onward, using each sentence's position as its utterance id. onStart moves index
 * forward, and onDone on the last sentence calls listenOver, which stops speech and reports to the
 * page through a javascript: URL. listenOver(true) sets isContinue, so the next startListen skips
 * the menu and reads the next chapter straight away.
 */
package com.zk120.myg.listener;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.widget.CenterMenu;

import java.util.Locale;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * 听书：阅读页把章节文字交给startListen，按缓存的发音人(type)和语速(speed)朗读
 */
public class TTS extends UtteranceProgressListener implements TextToSpeech.OnInitListener {
    //发音人 0女声 1男声 2男声2 3男声3 4童声
    private static final float[] PITCHES = {1.2f, 0.9f, 0.8f, 0.7f, 1.6f};

    private Activity mActivity;
    private XWalkView webView;
    private CenterMenu centerMenu;
    private TextToSpeech textToSpeech;
    /**
     * Starts empty, so a speak call made before any text arrives queues nothing.
     */
    private String[] sentences = new String[0];
    /**
     * Position of the sentence now being spoken, so speaking again after stop resumes from that
     * sentence.
     */
    private int index;
    private boolean isContinue;
    /**
     * Set to true by speak and to false by stop. onDone acts only while this is true.
     */
    private boolean speaking;

    public TTS(Activity activity, XWalkView webView, CenterMenu centerMenu) {
        this.mActivity = activity;
        this.webView = webView;
        this.centerMenu = centerMenu;
        textToSpeech = new TextToSpeech(activity, this);
        textToSpeech.setOnUtteranceProgressListener(this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.CHINA);
        }
    }

    /**
     * 阅读页交来要朗读的章节文字：自动连读时直接朗读，否则先显示听书设置
     */
    @JavascriptInterface
    public boolean startListen(String text) {
        // The lookbehind splits after each end mark and keeps the mark with its sentence: "甲。乙！丙"
        // gives "甲。", "乙！" and "丙". Trailing empty strings are dropped, so text ending in "。" does
        // not produce an empty last sentence.
        sentences = text.split("(?<=[。！？!?\n])");
        index = 0;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isContinue) {
                    isContinue = false;
                    speak();
                } else {
                    centerMenu.show();
                }
            }
        });
        return true;
    }

    /**
     * 从当前句开始朗读
     */
    public void speak() {
        // Settings are stored as strings; non-numeric text makes parseInt throw. type indexes
        // PITCHES, so only 0 to 4 are valid.
        int type = Integer.parseInt(CacheUtil.getString(mActivity, "type", "3"));
        int speed = Integer.parseInt(CacheUtil.getString(mActivity, "speed", "4"));
        speaking = true;
        textToSpeech.setPitch(PITCHES[type]);
        // Maps speed to a rate: the default 4 gives 1.0 (normal speed), 0 gives 0.2 and 9 gives
        // 2.0.
        textToSpeech.setSpeechRate((speed + 1) / 5f);
        for (int i = index; i < sentences.length; i++) {
            // The first sentence flushes anything still queued and the rest are appended. From
            // index 3 of 10 sentences, ids "3" to "9" are queued.
            textToSpeech.speak(sentences[i], i == index ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, String.valueOf(i));
        }
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void stop() {
        speaking = false;
        textToSpeech.stop();
    }

    /**
     * 听书结束，isFinish为true表示本章读完，下一章接着读
     */
    public void listenOver(final boolean isFinish) {
        stop();
        isContinue = isFinish;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With isFinish true this runs appListenOver2_0('{"is_finish":true}') in the page.
                webView.loadUrl("javascript:appListenOver2_0('{\"is_finish\":" + isFinish + "}')");
            }
        });
    }

    public void shutdown() {
        textToSpeech.shutdown();
    }

    @Override
    public void onStart(String utteranceId) {
        index = Integer.parseInt(utteranceId);
    }

    @Override
    public void onDone(String utteranceId) {
        // Only the finish of the last sentence counts, and only while speaking is true. It stores
        // "playing" as the string "true".
        if (speaking && Integer.parseInt(utteranceId) == sentences.length - 1) {
            CacheUtil.saveString(mActivity, "playing", "true");
            listenOver(true);
        }
    }

    @Override
    public void onError(String utteranceId) {
    }
}
