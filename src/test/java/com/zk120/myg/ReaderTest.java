/*
 * Covers the reading screen: read mode opening ReadActivity from the main screen, the reader's
 * page cache and offline loading, leaving for links outside the whitelist, status bar control, the
 * page's offline data store, and read-aloud with voice, speed and sleep-timer settings. openReader
 * builds ReadActivity directly with a chapter URL and takes its web view from the static
 * ReadActivity.getWebView, which readerJs and lastScript then use. popupView asserts that the
 * latest popup is showing before looking inside it. Tests that go through start() use the main
 * activity's interfaces instead.
 */
package com.zk120.myg;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.activity.ReadActivity;
import com.zk120.myg.constants.Constants;
import com.zk120.myg.db.WebCacheDao;
import com.zk120.myg.javascript.AccessDataJsInterface;
import com.zk120.myg.javascript.AutoPlayInterface;
import com.zk120.myg.javascript.ReadJsInterface;
import com.zk120.myg.javascript.StatusBarInterface;
import com.zk120.myg.listener.TTS;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReaderTest extends AppHarness {
    /**
     * Chapter path relative to the stub site, also used as a whitelist value.
     */
    private static final String CHAPTER = "/ji/read/1/";
    private ReadActivity reader;
    private XWalkView readView;

    private void openReader() {
        reader = Robolectric.buildActivity(ReadActivity.class,
                new Intent().putExtra("readUrl", site.url() + CHAPTER)).setup().get();
        // The web view comes from a static getter, so it is read only after setup has created this
        // reader.
        readView = ReadActivity.getWebView();
        settle();
    }

    /**
     * Looks up an interface registered on the reader view under its simple class name; returns
     * null when none is registered under that name.
     */
    private <T> T readerJs(Class<T> type) {
        return type.cast(readView.getJavascriptInterfaces().get(type.getSimpleName()));
    }

    /**
     * Returns the most recent script run in the reader view; throws when none has run.
     */
    private String lastScript() {
        List<String> scripts = readView.getScripts();
        return scripts.get(scripts.size() - 1);
    }

    /**
     * Returns a view from the app's latest popup; the assert fails the test if that popup has been
     * dismissed.
     */
    private View popupView(int id) {
        PopupWindow popup = shadowOf(reader.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void readModeOpensTheReaderOnlyWhenItCanLoad() throws Exception {
        start();
        setOnline(false);
        js(ReadJsInterface.class).setReadMode(true, CHAPTER, "/ji/");
        // Offline, with nothing cached, the reader is not opened and the network toast appears.
        assertEquals("亲,请检查网络连接!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The second call comes after more than a second has passed.
        Thread.sleep(1100);
        setOnline(true);
        // The &isSkip=true suffix is dropped from the readUrl passed on, the reader starts with
        // request code 100, and the whitelist is stored in Constants.WHITELIST.
        js(ReadJsInterface.class).setReadMode(true, CHAPTER + "&isSkip=true", "/ji/");
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, opened.requestCode);
        assertEquals(site.url() + CHAPTER, opened.intent.getStringExtra("readUrl"));
        assertEquals("/ji/", Constants.WHITELIST);
    }

    @Test
    public void theReaderCachesItsPagesAndServesThemOffline() throws Exception {
        openReader();
        assertEquals("伤寒论 第一章", readView.getTitle());
        final WebCacheDao dao = WebCacheDao.getWebCacheDao(reader);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return dao.queryData(site.url() + CHAPTER, "88888") != null;
            }
        });
        // Once the chapter is stored under "88888", changing its body shows that the offline load
        // comes from the cache.
        dao.update(site.url() + CHAPTER, "88888", "<title>离线的第一章</title>".getBytes());
        setOnline(false);
        readView.loadUrl(site.url() + CHAPTER);
        settle();
        assertEquals("离线的第一章", readView.getTitle());
    }

    @Test
    public void aLinkOutsideTheWhitelistLeavesTheReaderForTheMainScreen() {
        start();
        // The whitelist is the chapter itself, so /i/ lies outside it.
        js(ReadJsInterface.class).setReadMode(true, CHAPTER, CHAPTER);
        Intent toReader = shadowOf(activity).getNextStartedActivityForResult().intent;
        reader = Robolectric.buildActivity(ReadActivity.class, toReader).setup().get();
        settle();
        // A link outside the whitelist finishes the reader with result code 100; handing that
        // result back to the main activity makes it load the link.
        ReadActivity.getWebView().followLink(site.url() + "/i/");
        assertTrue(reader.isFinishing());
        assertEquals(100, shadowOf(reader).getResultCode());
        shadowOf(activity).receiveResult(toReader, 100, shadowOf(reader).getResultIntent());
        settle();
        assertEquals(site.url() + "/i/", webView.getUrl());
    }

    @Test
    public void thePageHidesTheStatusBarAndReadsItsHeight() {
        openReader();
        StatusBarInterface statusBar = readerJs(StatusBarInterface.class);
        statusBar.getStatusBar("{\"status\":false}");
        // status false sets FLAG_FULLSCREEN and true clears it; the returned height equals
        // status_height stored through CacheUtil and is not "0".
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        statusBar.getStatusBar("{\"status\":true}");
        assertEquals(0, reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(CacheUtil.getString(reader, "status_height", "0"), statusBar.getStatusBarHeight());
        assertFalse("0".equals(statusBar.getStatusBarHeight()));
    }

    /** How many of the process's open files are this one (Linux lists them in /proc/self/fd). */
    private static int openFiles(File file) throws Exception {
        // Compared as a canonical path, because the /proc/self/fd links point to resolved real
        // paths.
        Path path = file.getCanonicalFile().toPath();
        int count = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                count += Files.readSymbolicLink(fd.toPath()).equals(path) ? 1 : 0;
            } catch (IOException closed) {
            }
        }
        return count;
    }

    @Test
    public void theReaderKeepsOfflineDataForThePage() throws Exception {
        openReader();
        AccessDataJsInterface data = readerJs(AccessDataJsInterface.class);
        assertTrue(data.isOnline());
        // The data for book1 is kept in book1.txt, and no descriptor for that file may be left
        // open after the write and the read.
        data.putData("{\"book1\":\"第一章\"}");
        assertEquals("第一章", data.getData("book1"));
        assertEquals(0, openFiles(new File(reader.getFilesDir(), "book1.txt")));
        // searchBooks returns only the names with no stored data, here book2.
        assertEquals("[\"book2\"]", data.searchBooks("[\"book1\",\"book2\"]"));
        // A key that climbs out of the files directory returns null.
        assertNull(data.getData("../shared_prefs/config"));
        // closeReader finishes the reader.
        data.closeReader();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void readAloudReadsTheChapterWithTheChosenVoiceAndGoesOnToTheNext() {
        openReader();
        TTS tts = readerJs(TTS.class);
        // startListen first shows the settings popup; picking the man voice stores type "1",
        // releasing the speed bar at 6 stores speed "6", and nothing is spoken until ok is tapped.
        tts.startListen("第一句。第二句。");
        ((RadioButton) popupView(R.id.man)).setChecked(true);
        assertEquals("1", CacheUtil.getString(reader, "type", "3"));
        SeekBar speed = (SeekBar) popupView(R.id.speedBar);
        speed.setProgress(6);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        assertEquals("6", CacheUtil.getString(reader, "speed", "4"));
        assertFalse(tts.isSpeaking());
        popupView(R.id.ok).performClick();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Text is split at the sentence mark, so the first utterance is the first sentence alone.
        assertEquals("第一句。", speech.getSpokenTextList().get(0));
        settle();
        // When the last sentence is done, the page is told with is_finish true.
        assertEquals("appListenOver2_0('{\"is_finish\":true}')", lastScript());
        AutoPlayInterface autoPlay = readerJs(AutoPlayInterface.class);
        // The auto-reading flag reads true once and false on the next call.
        assertEquals("{\"read\":true}", autoPlay.androidAutomaticReading());
        assertEquals("{\"read\":false}", autoPlay.androidAutomaticReading());
        // A later startListen speaks at once, without the popup.
        tts.startListen("下一章。");
        settle();
        assertEquals("下一章。", speech.getLastSpokenText());
    }

    @Test
    public void pauseShowsTheMenuWhoseSleepTimerEndsListening() throws Exception {
        openReader();
        TTS tts = readerJs(TTS.class);
        tts.startListen("第一句。第二句。");
        popupView(R.id.ok).performClick();
        // Back while speaking pauses speech and brings up the menu.
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(tts.isSpeaking());
        settle();
        // The sleep gives the menu time to appear; moving the speed to 2 stores "2" and resumes
        // speaking.
        Thread.sleep(1200);
        SeekBar speed = (SeekBar) popupView(R.id.speedBar);
        speed.setProgress(2);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        assertEquals("2", CacheUtil.getString(reader, "speed", "4"));
        assertTrue(tts.isSpeaking());
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        Thread.sleep(1200);
        ((RadioButton) popupView(R.id.time1)).setChecked(true);
        assertTrue(tts.isSpeaking());
        settle();
        assertEquals("appReadingTime('15分钟')", readView.getScripts().get(0));
        shadowOf(reader.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertEquals("appListenOver2_0('{\"is_finish\":false}')", lastScript());
        assertFalse(tts.isSpeaking());
    }

    @Test
    public void theMenusBackItemStopsListening() {
        openReader();
        TTS tts = readerJs(TTS.class);
        tts.startListen("第一句。第二句。");
        popupView(R.id.ok).performClick();
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        // The menu's back item ends listening and reports is_finish false, but it does not close
        // the reader.
        popupView(R.id.back).performClick();
        settle();
        assertEquals("appListenOver2_0('{\"is_finish\":false}')", lastScript());
        assertFalse(tts.isSpeaking());
        assertFalse(reader.isFinishing());
    }
}
