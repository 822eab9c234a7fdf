/*
 * Shows a full-screen bottom popup where the user picks a read-aloud voice, a speed and a sleep
 * timer, and runs the sleep countdown. User actions reach the caller's click listener, which tells
 * them apart by the view it receives: the voice RadioGroup carrying a type tag, the speed SeekBar,
 * the back view, or null for a timer choice or a tap above the panel. A timer choice sets time in
 * seconds and informs the page script through ReadActivity's WebView. Once resumeTimer starts it,
 * the Handler counts time down once per second while the popup is hidden, and calls
 * tts.listenOver(false) when it reaches zero. pauseTimer halts the count by showing the menu.
 */
package com.zk120.myg.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zk120.myg.R;
import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.activity.ReadActivity;
import com.zk120.myg.listener.TTS;

import java.util.Timer;
import java.util.TimerTask;

public class BottomMenu implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
        RadioGroup.OnCheckedChangeListener {

    private PopupWindow popupWindow;
    private View mMenuView;
    private View.OnClickListener clickListener;
    /**
     * Remaining sleep-timer seconds; -1 means no timer. The Handler counts only while this is
     * above zero.
     */
    private int time = -1;
    private Activity mContext;
    /**
     * Debounce flag for resumeTimer. It stays false for 1100 ms after a resume, so repeated calls
     * in that window start no second countdown.
     */
    private boolean isAllow=true;
    private TTS tts;

    public BottomMenu(Activity context, View.OnClickListener clickListener, boolean flag, TTS tts) {
        this.clickListener = clickListener;
        mContext = context;
        this.tts=tts;
        initLayout(context, flag, 0);
    }

    private void initLayout( final Activity context, final boolean flag, final int mode) {
        // popupWindow and mMenuView are assigned only when this runnable runs. That happens at
        // once on the UI thread and later from any other thread, and show, hide and the listeners
        // all need them set.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(context);
                // Mode 1 picks the night layout; any other value picks the normal one.
                if (mode == 1) {
                    mMenuView = inflater.inflate(R.layout.layout_popwindow_night, null);
                } else {
                    mMenuView = inflater.inflate(R.layout.layout_popwindow, null);
                }

                popupWindow = new PopupWindow(mMenuView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                RadioGroup radioGroup = mMenuView.findViewById(R.id.radioGroup);
                radioGroup.setOnCheckedChangeListener(BottomMenu.this);
                RadioGroup radioGroup2 = mMenuView.findViewById(R.id.radioGroup2);
                TextView textView_noWifi = mMenuView.findViewById(R.id.textView_noWifi);
                LinearLayout back = mMenuView.findViewById(R.id.back);
                SeekBar seekBar= mMenuView.findViewById(R.id.speedBar);
                // Progress runs from 0 to 9, so the cached speed string is expected to fall in
                // that range; a non-numeric value makes parseInt throw.
                seekBar.setMax(9);
                //从缓存中获取
                seekBar.setProgress(Integer.parseInt(CacheUtil.getString(context,"speed","4")));
                seekBar.setOnSeekBarChangeListener(BottomMenu.this);
                // The listener was attached above, so this check runs onCheckedChanged for the
                // cached voice (default "3", the man3 button). That reports it to clickListener
                // and dismisses the popup.
                radioGroup.check(parseId(CacheUtil.getString(context,"type","3")));
                radioGroup2.setOnCheckedChangeListener(BottomMenu.this);
                back.setOnClickListener(BottomMenu.this);
                ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.ccc));
                popupWindow.setBackgroundDrawable(dw);
                // Touches anywhere on the full-screen view go to onTouch, which closes the menu on
                // releases above the panel.
                mMenuView.setOnTouchListener(BottomMenu.this);
                if (flag) {
                    textView_noWifi.setVisibility(View.GONE);
                    radioGroup.setVisibility(View.VISIBLE);
                } else {

                    // Without network, only the default voice "0" (women) is used, and the voice
                    // choices are hidden behind the no-WiFi text.
                    radioGroup.check(parseId("0"));
                    radioGroup.setVisibility(View.GONE);
                    textView_noWifi.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public void show() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Anchors to the first child of the activity content view. The guard stops a
                // second call from showing the popup twice.
                View rootView = ((ViewGroup) mContext.findViewById(android.R.id.content)).getChildAt(0);
                if(!popupWindow.isShowing()) {
                    popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

    }

    public void hide() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the back view uses this listener. The popup closes before the caller handles the
        // click.
        popupWindow.dismiss();
        clickListener.onClick(v);
    }


    //触摸dialog上部也关闭页面
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Top edge of the panel inside the full-screen view, in the same coordinates as
        // event.getY(). Example: with a top of 800, a release at y 300 closes the menu and sends
        // null to the caller, while a release at y 900 does nothing.
        int height = mMenuView.findViewById(R.id.pop_layout).getTop();

        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                clickListener.onClick(null);
                popupWindow.dismiss();
            }
        }
        // Always consumes the touch, so gestures never pass through the transparent area.
        return true;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Speed is reported only when the drag ends. The caller reads the new progress from the
        // SeekBar it receives.
        popupWindow.dismiss();
        clickListener.onClick(seekBar);

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Voice group: the checked button maps to type 0 to 4, which is passed as a string tag
            // on the group. An unknown id leaves the type at 0.
            if (group.getId() == R.id.radioGroup) { //人物
                int type = 0;
                switch (checkedId) {
                    case R.id.women:

                        type = 0;
                        break;
                    case R.id.man:
                        type = 1;
                        break;
                    case R.id.man2:

                        type = 2;
                        break;
                    case R.id.man3:
                        type = 3;
                        break;
                    case R.id.child:
                        type = 4;
                        break;
                }
                group.setTag("" + type);
                clickListener.onClick(group);
            } else {
                //定时
                String s="";
                switch (checkedId) {
                    case R.id.close:
                        time = -1;
                        break;
                    case R.id.time1:
                        s= "15分钟";
                        time = 150*6;
                        break;
                    case R.id.time2:
                        s= "30分钟";
                        time = 300*6;
                        break;
                    case R.id.time3:
                        s= "60分钟";
                        time = 600*6;
                        break;
                    case R.id.time4:
                        s= "90分钟";
                        time = 900*6;
                        break;
                }
                final String finalS = s;
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Close leaves s empty, so the page is told the timer was cancelled; any
                        // other choice passes its label.
                        if("".equals(finalS)) {
                            ReadActivity.getWebView().loadUrl("javascript:appCloseReadingTime('" + finalS + "')");
                        }else{
                            ReadActivity.getWebView().loadUrl("javascript:appReadingTime('" + finalS + "')");

                        }
                    }
                });
                // The caller hears about a timer choice only while the menu is showing.
                if(popupWindow.isShowing()) {
                    clickListener.onClick(null);
                }
            }

        // Changes in either group close the menu after they are handled.
        popupWindow.dismiss();
    }

    /**
     * Maps cached string codes to button ids: "0" to "4" are voices and "10" to "14" are timer
     * options. Any other string falls back to women.
     */
    private int parseId(String type) {
        int id = R.id.women;
        switch (type) {
            case "0":
                id = R.id.women;
                break;
            case "1":
                id = R.id.man;
                break;
            case "2":
                id = R.id.man2;
                break;
            case "3":
                id = R.id.man3;
                break;
            case "4":
                id = R.id.child;
                break;
            case "10":
                id = R.id.close;
                break;
            case "11":
                id = R.id.time1;
                break;
            case "12":
                id = R.id.time2;
                break;
            case "13":
                id = R.id.time3;
                break;
            case "14":
                id = R.id.time4;
                break;
        }
        return id;
    }

    public boolean isShowing(){
        return popupWindow!=null&&popupWindow.isShowing();
    }

    /**
     * Rebuilds the popup in the given mode, always with the voice group visible. It creates a new
     * PopupWindow rather than restyling the current one.
     */
    public void setMode(Activity context,int mode) {


        initLayout(context,true,mode);
    }

    /**
     * Bound to the looper of the thread that constructs BottomMenu. Message 0 drives the
     * countdown, 1 has no effect, and 2 ends listening.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && time > 0) {
                // Only self-scheduled ticks carry arg1 110 and subtract a second. The kick-off
                // message from resumeTimer has arg1 0, so it starts the chain without counting.
                if (msg.arg1 == 110) {
                    time--;
                }
                // At zero, listening ends. Otherwise the next tick is queued only while the menu
                // is hidden, so showing the menu halts the countdown until resumeTimer restarts
                // it.
                if (time <= 0) {
                    tts.listenOver(false);
                } else if (time > 0&&!isShowing()) {
                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = 110;
                    handler.sendMessageDelayed(message, 1000);
                }
            } else if (msg.what == 1 && time >= 0) {
            }else if(msg.what==2){
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Tells the page that listening stopped before finishing, then stops
                        // speech if a TTS was given.
                        ReadActivity.getWebView().loadUrl("javascript:appListenOver2_0('{\"is_finish\":false}')");
                        if(tts!=null)
                            tts.stop();
                    }
                });

            }

        }
    };


    public void closeTimer( ){
        // Posts message 2 so that listening ends on the handler's thread.
        handler.sendEmptyMessage(2);
    }

    public void pauseTimer( ){
        handler.sendEmptyMessage(1);
        // Message 1 does nothing itself. The pause comes from showing the menu 200 ms later from a
        // Timer thread; after that, pending ticks stop rescheduling.
        final Timer showTimer = new Timer();
        showTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                showTimer.cancel();
                show();
            }
        },200);
    }
    public void resumeTimer( ){
       if(isAllow) {
           isAllow=false;
            // Removing queued ticks first keeps a single countdown chain running.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);

           final Timer allowTimer = new Timer();
           allowTimer.schedule(new TimerTask() {
               @Override
               public void run() {
                   allowTimer.cancel();
                   isAllow=true;
               }
           },1100);
        }

        hide();
    }
    /**
     * Drops the pending tick so the countdown stops, while time keeps its remaining seconds.
     */
    public void cancleTimer( ){
         handler.removeMessages(0);

    }


}
