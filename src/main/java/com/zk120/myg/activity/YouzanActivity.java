/*
 * Hosts a Youzan SDK browser page inside the app: the launching intent carries a JSON payload
 * whose token and cookie fields are kept for login and whose redirect_url is loaded. setupViews
 * wires the toolbar, share overlay, message badge and popup navigation menu, and setupYouzan
 * subscribes handlers for the SDK's login, file chooser, page state and share events. Menu picks
 * report a destination back to the caller with result code 0x68 and close the page. Storage
 * permission outcomes arrive under request codes 321, 123 and 108 and either show a go-to-settings
 * dialog or resume sharing through ShareJsInterface.
 */
package com.zk120.myg.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.zk120.myg.R;
import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.Utils.Utils;
import com.zk120.myg.constants.Constants;
import com.zk120.myg.javascript.ShareJsInterface;
import com.zk120.myg.widget.PopupMenu;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

//有赞集成的页面
public class YouzanActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private YouzanBrowser mView;
    private TextView more_circle;
    /**
     * Built once in setupViews from menuLayout and toggled open or shut by taps on more_frame.
     */
    private PopupMenu mPopupMenu;
    private FrameLayout more_frame;
    private TextView toolbar_title;
    private View menuLayout;
    private TextView top_messageCount;
    /**
     * Holds the last go-to-settings dialog so it can be dismissed once the permission is found
     * granted.
     */
    private AlertDialog permission_dialog;
    /**
     * Overlay holding the share targets; share_btn shows it, and any other click, the back key or
     * a finished share hides it.
     */
    private RelativeLayout share_shadow;
    private ShareJsInterface shareJsInterface;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Login fields written in onCreate and read by the auth event; stays null if the payload
     * itself fails to parse.
     */
    private JSONObject subscribeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youzan);

        // setupYouzan runs before loadUrl so the event subscribers exist before the first page
        // starts loading.
        setupViews();
        setupYouzan();

        String youzan_jsondata = getIntent().getStringExtra("youzan_jsondata");
        try {
            System.out.println("YouzanActivity:youzan_jsondata received");
            // getString throws JSONException for any missing key, and the catch then skips
            // loadUrl, leaving the browser empty; the payload must have token, cookie_key,
            // cookie_value and redirect_url.
            JSONObject jsonData = new JSONObject(youzan_jsondata);
            //和H5页面数据类似的一组数据
            subscribeData = new JSONObject();
            // The token is stored under access_token, next to the two cookie fields, the object
            // the auth event builds its YouzanToken from.
            subscribeData.put("access_token", jsonData.getString("token"))
                    .put("cookie_key", jsonData.getString("cookie_key"))
                    .put("cookie_value", jsonData.getString("cookie_value"));
            String redirect_url = jsonData.getString("redirect_url");
            mView.loadUrl(redirect_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_youzan_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void setupViews() {
        mView = findViewById(R.id.view);
        ImageButton youzan_gobackid = findViewById(R.id.youzan_gobackid);
        youzan_gobackid.setOnClickListener(this);
        more_frame = findViewById(R.id.more_frame);
        ImageButton share_btn = findViewById(R.id.share_btn);
        more_frame.setOnClickListener(this);
        share_btn.setOnClickListener(this);

        more_circle = findViewById(R.id.more_text);
        // isMygPackage compares two identical literals and so returns true, which picks the
        // more_menu_qy layout.
        if (isMygPackage())
            menuLayout = getLayoutInflater().inflate(R.layout.more_menu_qy, null);
        else
            menuLayout = getLayoutInflater().inflate(R.layout.more_menu_dr, null);

        share_shadow = findViewById(R.id.share_shadow);
        share_shadow.setOnClickListener(this);
        shareJsInterface = new ShareJsInterface(this, null);

        top_messageCount = menuLayout.findViewById(R.id.message_count);
        runOnUiThread(new Runnable() {
            ViewGroup.LayoutParams lp = top_messageCount.getLayoutParams();

            @Override
            public void run() {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) top_messageCount.getLayoutParams();
                // The badge size follows the count: 0 hides more_circle and collapses the badge to
                // 0x0; below 10 it is a 14x14 dp square with a 14 dp right margin; 10 or more
                // widens it to 20 dp with an 11 dp margin, so a count of 12 gives a 20x14 badge.
                if (Constants.messageCount == 0) {
                    more_circle.setVisibility(View.GONE);
                    lp.height = Utils.dp2px(YouzanActivity.this, 0);
                    lp.width = Utils.dp2px(YouzanActivity.this, 0);
                } else if (Constants.messageCount < 10) {
                    more_circle.setVisibility(View.VISIBLE);
                    lp.height = Utils.dp2px(YouzanActivity.this, 14);
                    lp.width = Utils.dp2px(YouzanActivity.this, 14);
                    mlp.rightMargin = Utils.dp2px(YouzanActivity.this, 14);
                } else {
                    more_circle.setVisibility(View.VISIBLE);
                    lp.height = Utils.dp2px(YouzanActivity.this, 14);
                    lp.width = Utils.dp2px(YouzanActivity.this, 20);
                    mlp.rightMargin = Utils.dp2px(YouzanActivity.this, 11);
                }
                top_messageCount.setLayoutParams(lp);
                top_messageCount.setText(Constants.messageCount + "");
            }
        });

        // measure(0, 0) passes an unspecified spec so the menu gets its natural size before it is
        // ever shown; the more_frame handler reads that measured width to place it.
        menuLayout.setLayerType(View.LAYER_TYPE_NONE, null);
        menuLayout.measure(0, 0);
        mPopupMenu = new PopupMenu((ViewGroup) menuLayout);
        // ARGB value with alpha 0x22, a faint black tint over a hovered item.
        mPopupMenu.setMenuItemHoverBackgroundColor(0x22000000);
        mPopupMenu.setOnMenuItemSelectedListener(new PopupMenu.OnMenuItemSelectedListener() {
            @Override
            public void onMenuItemSelected(View menuItem) {
                // Each navigation item returns result code 0x68 with youzanCallback naming the
                // destination, then closes; help calls MainActivity.youzanXiaoneng and keeps the
                // page open; other ids do nothing.
                switch (menuItem.getId()) {
                    case R.id.home:
                        System.out.println("menuItemSelecte:home1");
                        setResult(0x68, new Intent().putExtra("youzanCallback","home"));
                        finish();
                        break;
                    case R.id.hospital:
                        setResult(0x68, new Intent().putExtra("youzanCallback","hospital"));
                        finish();
                        break;
                    case R.id.group:
                        setResult(0x68, new Intent().putExtra("youzanCallback","group"));
                        finish();
                        break;
                    case R.id.help:
                        MainActivity.youzanXiaoneng();
                        break;
                    case R.id.message:
                        setResult(0x68, new Intent().putExtra("youzanCallback","message"));
                        finish();
                        break;
                    case R.id.mine:
                        setResult(0x68, new Intent().putExtra("youzanCallback","mine"));
                        finish();
                        break;
                }
            }
        });

        toolbar_title = findViewById(R.id.youzan_header_title);
        refreshLayout = findViewById(R.id.swipe);
        toolbar_title.setText("页面加载中...");
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.RED);
        // Swipe refresh is disabled, so the gesture cannot start a reload even though onRefresh
        // stays wired and the state event still clears the spinner.
        refreshLayout.setEnabled(false);
    }

    private void setupYouzan() {
        // 可以监听 `Event` 做一些事情
        mView.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean needLogin) {

                // 在需要的地方登录，直接调用 `YouzanBrowser.sync()` 登录即可
                try {
                    System.out.println("YouzanActivity:subscribeData sync");
                    YouzanToken youzanToken = new YouzanToken(subscribeData);
                    mView.sync(youzanToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 选择图片的时候，我们需要打开系统相册，获取被选中的图片
        mView.subscribe(new AbsChooserEvent() {
            // The SDK's picker intent is launched with its own request code; the chosen file comes
            // back through onActivityResult into receiveFile.
            @Override
            public void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException {
                startActivityForResult(intent, requestCode);
            }
        });

        // 当网页状态改变的时候，可以选择进行一些事件监听，或通知页面
        mView.subscribe(new AbsStateEvent() {
            @Override
            public void call(Context context) {
                // Each state change copies the page title into the toolbar and stops any refresh
                // spinner.
                toolbar_title.setText(mView.getTitle());
                refreshLayout.setRefreshing(false);
            }
        });

        // 网页请求分享时，调用系统分享
        mView.subscribe(new AbsShareEvent() {
            @Override
            public void call(Context context, GoodsShareModel data) {
                // Description and link are joined with no separator, so "Tea" and "/item/1" give
                // "Tea/item/1".
                String content = data.getDesc() + data.getLink();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 允许 WebView 返回上一页
        if (!mView.pageGoBack()) {
            super.onBackPressed();

            // 无法返回上一页时关闭页面并销毁 YouzanBrowser
            mView.destroy();
        } else {
            toolbar_title.setText(mView.getTitle());
        }

    }

    @Override
    protected void onDestroy() {
        //清理掉有赞存储可临时目录
        recursionDeleteFile(getExternalFilesDir(""));
        mView.destroy();
        super.onDestroy();
    }

    /**
     * Walks the tree depth first and deletes only plain files, ignoring the delete result;
     * directories themselves are kept, and an empty directory or one whose listFiles returns null
     * ends that branch.
     */
    public void recursionDeleteFile(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                if (childFile == null || childFile.length == 0) {
                    return;
                }
                for (File f : childFile) {
                    recursionDeleteFile(f);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Reload started from the swipe; the AbsStateEvent subscriber ends the spinner when the
        // page state changes.
        mView.reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 如果返回成功，让 YouzanBrowser 处理返回的图片
        if (resultCode == Activity.RESULT_OK) {
            mView.receiveFile(requestCode, data);
        }
        // 从应用设置页返回后，重新检查存储权限
        if (requestCode == 123 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(YouzanActivity.this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permission_dialog = Utils.showDialogTipUserGoToAppSettting(YouzanActivity.this, "存储权限不可用", "使用此功能需要开启存储权限，请在-应用设置-权限-中开启", 123);
            } else {
                if (permission_dialog != null && permission_dialog.isShowing())
                    permission_dialog.dismiss();
                Toast.makeText(YouzanActivity.this, "权限获取成功", Toast.LENGTH_SHORT).show();
            }
        }

        // 分享所需的存储权限，从应用设置页返回后的处理
        if (requestCode == 108 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(YouzanActivity.this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permission_dialog = Utils.showDialogTipUserGoToAppSettting(YouzanActivity.this, "存储权限申请", "请在-应用设置-权限-中，开启存储权限，以正常使用分享等功能", 108);
            } else {
                shareJsInterface.permissionAgreeCallback();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The overlay is hidden before the switch so any click, even on the overlay itself, closes
        // it; only share_btn shows it again.
        if (share_shadow != null)
            share_shadow.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.share_btn:
                share_shadow.setVisibility(View.VISIBLE);
                break;
            case R.id.more_frame:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The popup x is frame width minus offsetX minus menu width; with a
                        // 100-wide frame, offsetX -16 and a 150-wide menu that is 100 + 16 - 150 =
                        // -34, and offsetY is used as the y.
                        float offsetX = Utils.dp2px(YouzanActivity.this, -8);
                        float offsetY = Utils.dp2px(YouzanActivity.this, -17);
                        float menuWidth = menuLayout.getMeasuredWidth();
                        // A second tap on more_frame while the menu is open dismisses it.
                        if (mPopupMenu.isShowing())
                            mPopupMenu.dismiss();
                        else
                            mPopupMenu.show(more_frame, (int) (more_frame.getWidth() - offsetX - menuWidth), (int) offsetY);
                    }
                });
                break;
            case R.id.youzan_gobackid:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key hides the share overlay, then default handling runs, which leads to
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (share_shadow != null)
                share_shadow.setVisibility(View.GONE);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each share method takes a View so it can serve as a layout click handler, and passes its own
     * platform number to youzanUmengShare.
     */
    public void sharePy(View view) {
        youzanUmengShare(1);
    }

    public void sharePyq(View view) {
        youzanUmengShare(2);
    }

    public void shareXlwb(View view) {
        youzanUmengShare(0);
    }

    public void shareQQ(View view) {
        youzanUmengShare(4);
    }

    public void shareQzone(View view) {
        youzanUmengShare(5);
    }

    private void youzanUmengShare(int plat) {
        if (share_shadow != null)
            share_shadow.setVisibility(View.GONE);
        if (shareJsInterface != null) {
            // The page title serves as both title and text and the current URL as the link; null
            // and -1 fill the remaining arguments.
            shareJsInterface.localUmShare(mView.getTitle(), mView.getTitle(), mView.getUrl(), null, plat, -1);
        }
    }

    public boolean isMygPackage() {
        return "mygp".equals("mygp");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For request 321 a first denial only records read_write_permission as true; a later
        // denial with that flag set shows the settings dialog under 123, the code the
        // onActivityResult re-check handles; a grant does nothing here.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults != null && grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (CacheUtil.getBoolean(YouzanActivity.this, "read_write_permission", false)) {
                        permission_dialog = Utils.showDialogTipUserGoToAppSettting(YouzanActivity.this, "存储权限不可用", "使用此功能需要开启存储权限，请在-应用设置-权限-中开启", 123);
                    } else
                        CacheUtil.saveBoolean(YouzanActivity.this, "read_write_permission", true);
                }
            }

        } else if (requestCode == 108 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length != 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                permission_dialog = Utils.showDialogTipUserGoToAppSettting(YouzanActivity.this, "存储权限申请", "请在-应用设置-权限-中，开启存储权限，以正常使用分享等功能", 108);
            } else {
                shareJsInterface.permissionAgreeCallback();
            }
        }
    }

}
