/*
 * Shows a server page in a WebView and lets the user share its address to Weibo or WeChat.
 * onCreate reads the page path and the share options from the Intent extras, builds the share
 * popup and progress dialog, then loads BaseApp.APP_SERVICE plus the path, which also becomes
 * shareContent. The popup's two buttons start either the Weibo flow, which authorizes and then
 * posts text or uploads an image, or the WeChat flow, which sends the link as text. Weibo results
 * come back through handler and WeChat results through onResp; both dismiss the shared progress
 * dialog and toast the outcome.
 */
package com.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.assistant.BaseApp;
import com.android.sina.CertificationListener;
import com.android.sina.CertificationUtils;
import com.android.sina.DownloadUtils;
import com.android.sina.SinaUtils;
import com.android.xztechan.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class WebViewActivity extends Activity implements IWXAPIEventHandler {
    private WebView webView;

    String url;
    String name;
    String image;
    String address;
    String tel;

    TextView addres;
    TextView telphone;
    TextView hometitle;
    private PopupWindow popWindow = null;
    List<HashMap<String, Object>> webViewData;
    private ProgressDialog dialog;
    LinearLayout rootview;
    private IWXAPI api;
    private String shareContent;
    private String file;
    /**
     * When true, file is a remote image that TencentUpload downloads first; when false, file is
     * treated as a local path.
     */
    private boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);

        // The launching Intent must carry extras, because getExtras is dereferenced without a null
        // check.
        final Bundle mBundle = getIntent().getExtras();

        url = mBundle.getString("url");
        name = mBundle.getString("name");
        tel = mBundle.getString("tel");
        image = mBundle.getString("image");
        address = mBundle.getString("address");
        file = mBundle.getString("file");
        flag = mBundle.getBoolean("flag");

        // The popup and the dialog are created before any view can be clicked, since the share
        // button and both share flows use them without null checks.
        initPopupWindow(WebViewActivity.this);
        dialog = new ProgressDialog(WebViewActivity.this);
        dialog.setMessage("分享中...");

        rootview = (LinearLayout) findViewById(R.id.rootview);
        webView = (WebView) findViewById(R.id.webview);
        initView();
        findVeiw();

    }

    void findVeiw() {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        webView.setLayoutParams(layoutParams);

        webView.getSettings().setJavaScriptEnabled(true);

        // url holds a path relative to BaseApp.APP_SERVICE; the same joined string is kept as
        // shareContent and becomes the text of the Weibo post.
        webView.loadUrl(BaseApp.APP_SERVICE + url);
        shareContent = BaseApp.APP_SERVICE + url;

        webView.setWebViewClient(new MyWebViewClient());
    }

    @SuppressLint("NewApi")
    private void initView() {
        ImageView backIme = (ImageView) findViewById(R.id.back_btn);
        backIme.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click does not pass through onKeyDown, so this button leaves the screen even
                // when the WebView still has history to go back to.
                WebViewActivity.super.onBackPressed();
                finish();
            }
        });

        hometitle = (TextView) findViewById(R.id.includtitle);
        hometitle.setTextSize(20);
        hometitle.setText(name);
        hometitle.setTextColor(getResources().getColor(
                R.color.brandNameTextColor));
        hometitle.setGravity(Gravity.CENTER);
        hometitle.setVisibility(View.VISIBLE);
        ImageView shareImg = (ImageView) findViewById(R.id.morebtn);
        shareImg.setVisibility(View.VISIBLE);
        shareImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Slides the share popup up from the bottom of the root layout.
                popWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history; only when there is none does the key fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 自定义网页加载
    public class MyWebViewClient extends WebViewClient {

        /**
         * Loading the URL here and returning true keeps followed links inside this WebView instead
         * of handing them to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);// 使用当前WebView 处理跳转。
            return true;
        }

    }

    private void initPopupWindow(Context context) {

        RelativeLayout rlayout = (RelativeLayout) View.inflate(getApplicationContext(), R.layout.photo_or_video, null);

        TextView mtitle = (TextView) rlayout.findViewById(R.id.photo_or_video);
        mtitle.setText("分享资讯,畅享互联时代");

        // && 线性布局 Popwindow 打开 动画
        popWindow = new PopupWindow(rlayout, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        popWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.photovide_bg));
        // Focusable and outside-touchable, together with the background set above, let a tap
        // outside the popup or the back key dismiss it.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setAnimationStyle(R.style.menushow);
        popWindow.update();

        rlayout.setFocusableInTouchMode(true);

        Button btp = (Button) rlayout.findViewById(R.id.btn_photo);// 分享意微博
        // 点击监听
        btp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sina();
            }
        });

        Button btv = (Button) rlayout.findViewById(R.id.btn_video);// 分享到微信
        // 点击监听
        btv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendWXMessage();

            }
        });
    }

    private void sina() {
        CertificationUtils.certification(WebViewActivity.this, "YOUR_WEIBO_APP_KEY",
                "https://share.example", new CertificationListener() {

                    @Override
                    public void onComplete(Oauth2AccessToken token) {
                        // The token and its expiry time are saved through SinaUtils before
                        // anything is posted.
                        SinaUtils.putToSharedPreferences(WebViewActivity.this, token.getToken(), String.valueOf(token.getExpiresTime()));
                        StatusesAPI statusesAPI = new StatusesAPI(token);
                        // An image is uploaded only when file is non-null, is not the literal text
                        // "null" and is not empty; otherwise the page address is posted as plain
                        // text.
                        if (file != null && !file.equals("null") && !file.equals(""))
                            TencentUpload(statusesAPI, file);
                        else Tencentupdate(statusesAPI);
                    }

                    // The error, cancel and exception callbacks do nothing, and no progress dialog
                    // is open yet at this point, so a failed or cancelled authorization leaves the
                    // screen unchanged.
                    @Override
                    public void onError(WeiboDialogError e) {

                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {

                    }
                }
        );
    }

    private void Tencentupdate(StatusesAPI statusesAPI) {
        dialog.show();
        // Each callback only posts a what code to handler, 0 for failure and 1 for success, so the
        // dialog and the toast are handled on the handler's thread.
        statusesAPI.update(shareContent, "", "", new RequestListener() {
            @Override
            public void onIOException(IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError(WeiboException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onComplete(String s) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    private void TencentUpload(StatusesAPI statusesAPI, String file) {
        dialog.show();
        String sinaFile;
        // With flag set, file is a remote address that is downloaded to a local copy, and a null
        // result falls back to a text-only post. Without flag, file must be an existing local
        // path, again falling back to text when it is missing.
        if (flag) {
            //先下载图片到本地
            sinaFile = DownloadUtils.download(file);
            if (sinaFile == null) {
                Tencentupdate(statusesAPI);
                return;
            }
        } else if (!new File(file).exists()) {
            Tencentupdate(statusesAPI);
            return;
        } else sinaFile = file;
        // upload sends the same text as Tencentupdate together with the chosen local image.
        statusesAPI.upload(shareContent, sinaFile, "", "", new RequestListener() {

            @Override
            public void onIOException(IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError(WeiboException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onComplete(String s) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    //创建消息
    private void sendWXMessage() {
        final String APP_ID = BaseApp.APP_ID;
        // The API object is created and registered with BaseApp.APP_ID anew on every share.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        // When openWXApp returns false the user is told WeChat is not installed; otherwise the
        // dialog shown here is dismissed later in onResp.
        if (api.openWXApp()) {
            dialog.show();

            // This local url shadows the field and holds the full address, the same value as
            // shareContent.
            String url = BaseApp.APP_SERVICE + this.url;

            // 初始化一个WXTextObject对象，填写分享的文本内容
            WXTextObject textObj = new WXTextObject();
            //这一行记得连地址
            textObj.text = url;

            // 用WXTextObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = url;

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
            req.message = msg;
            // WXSceneTimeline sends the message to the WeChat timeline rather than to a single
            // chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            // 调用api接口发送数据到微信
            api.sendReq(req);
        } else {
            Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so "text" at 12345 ms gives
        // "text12345"; a null type yields the bare number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        System.out.println("success");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result;
        // Every branch dismisses the dialog opened in sendWXMessage and picks a toast text; the
        // activity then finishes whatever the outcome.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                dialog.dismiss();
                result = "发送成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                dialog.dismiss();
                result = "分享取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                dialog.dismiss();
                result = "发送失败";
                break;
            default:
                dialog.dismiss();
                result = "出现异常";
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Being a field, it binds to the looper of the thread constructing the activity. what 0 means
     * the Weibo share failed and 1 that it succeeded; other codes are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    Toast.makeText(WebViewActivity.this, "分享失败，请稍候重试", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    dialog.dismiss();
                    Toast.makeText(WebViewActivity.this, "分享成功", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
}
