/*
 * Shows a centered popup where the user picks a read-aloud voice and speed, with OK and Cancel
 * buttons. Each change goes straight to the caller's click listener: the RadioGroup with a voice
 * type tag from 0 to 4, or the SeekBar when a drag ends. The view is built once in the
 * constructor. Each show reloads the cached voice and speed so the controls match the stored
 * settings.
 */
package com.zk120.myg.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zk120.myg.R;
import com.zk120.myg.Utils.CacheUtil;

public class CenterMenu implements View.OnClickListener ,SeekBar.OnSeekBarChangeListener,RadioGroup.OnCheckedChangeListener{

    private View mMenuView;
    private View.OnClickListener clickListener;
    private PopupWindow popupWindow;
    private final SeekBar seekBar;
    private Activity mContext;
    private final RadioGroup radioGroup;

    public CenterMenu(Activity context, View.OnClickListener clickListener, boolean flag) {
        LayoutInflater inflater = LayoutInflater.from(context);
        this.clickListener= clickListener;
        mContext=context;

        // Built directly on the calling thread, whereas show posts its work to the UI thread.
        mMenuView = inflater.inflate(
                R.layout.layout_control_dialog, null);
        popupWindow = new PopupWindow(mMenuView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
      radioGroup = mMenuView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        TextView textView_noWifi = mMenuView.findViewById(R.id.textView_noWifi);
        TextView cancel =  mMenuView.findViewById(R.id.cancel);
        TextView ok =  mMenuView.findViewById(R.id.ok);
        seekBar=mMenuView.findViewById(R.id.speedBar);
        // Progress runs from 0 to 9; the cached speed must parse to an int, or parseInt throws.
        seekBar.setMax(9);
        //获取进度
        seekBar.setProgress(Integer.parseInt(CacheUtil.getString(context,"speed","4")));
        seekBar.setOnSeekBarChangeListener(this);
        // The listener is already attached, so this check reaches clickListener with the cached
        // voice, which defaults to "3" (man3).
        radioGroup.check(parseId(CacheUtil.getString(context,"type","3")));
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.ccc));
        popupWindow.setBackgroundDrawable(dw);
        if (flag) {
            textView_noWifi.setVisibility(View.GONE);
            radioGroup.setVisibility(View.VISIBLE);
        } else {
            // Without network, the default voice "0" is forced and the voice choices are replaced
            // by the no-WiFi text.
            radioGroup.check(parseId("0"));
            Log.e("ddd", "setLayout223: "+popupWindow.isShowing());
            radioGroup.setVisibility(View.GONE);
            textView_noWifi.setVisibility(View.VISIBLE);
        }

    }

    public void show(){
        //设置layout在PopupWindow中显示的位置
        final View rootView = ((ViewGroup) mContext.findViewById(android.R.id.content)).getChildAt(0);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!popupWindow.isShowing()) {
                    //获取缓存值
                    popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    // Reapplying the cache after showing makes the controls reflect settings
                    // changed elsewhere. A changed voice triggers onCheckedChanged and reaches the
                    // caller.
                    radioGroup.check(parseId(CacheUtil.getString(mContext,"type","3")));
                    seekBar.setProgress(Integer.parseInt(CacheUtil.getString(mContext,"speed","4")));

                }
            }
        });
    }

    public void hide(){
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
       // OK and Cancel close the popup, and every click is forwarded either way, so the caller
       // decides what each button means.
       switch (v.getId()){
           case R.id.ok:
           case R.id.cancel:{
               popupWindow.dismiss();
               break;
           }

       }
        clickListener.onClick(v);
    }






    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The popup stays open here, so several speed changes can be made before OK.
        clickListener.onClick(seekBar);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {

        Log.e("ddd", "onCheckedChanged: "+id );
        // Ids outside the five voice buttons leave the type at 0. The type travels to the caller
        // as a string tag on the group.
        int type=0;
        switch (id){
            case R.id.women:
                type=0;
                break;
            case R.id.man:
                type=1;
                break;
            case R.id.man2:
                type=2;
                break;
            case R.id.man3:
                type=3;
                break;
            case R.id.child:
                type=4;
                break;
        }
        radioGroup.setTag(""+type);
        clickListener.onClick(radioGroup);


    }
    /**
     * Only the voice codes "0" to "4" are known; anything else falls back to women.
     */
    private int parseId(String type) {
        int id = R.id.women;
        switch (type) {
            case "0":
                {
                    id = R.id.women;
                    break;
                }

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
        }
        return id;
    }
}
