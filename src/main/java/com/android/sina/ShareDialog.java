/*
 * Activity that shows a two-row list for sharing to Weibo or to the WeChat timeline. Intent extras
 * supply the text, an optional image path or URL, and a flag saying whether that image must be
 * downloaded first. A Weibo tap runs certification, then posts either an image upload or a text
 * status. Both network callbacks send 0 or 1 to the handler, which hides the progress dialog and
 * shows a toast. A WeChat tap sends a fixed text request, and onResp maps WeChat's result code to
 * a toast before closing.
 */
package com.android.sina;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class ShareDialog extends Activity implements IWXAPIEventHandler{
	/**
	 * file holds a local path, or a remote URL when flag is true.
	 */
	private String shareContent,file;
	private boolean flag;
	// 填写从open平台中申请的APP_ID
	private final static String APP_ID="YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	/**
	 * Row order must match the positions handled in Lis.onItemClick; a new row needs a matching
	 * case there.
	 */
	private String strs[]={"分享到新浪微博","分享到微信"};
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView lv=new ListView(this);
		setContentView(lv);
		//注册微信
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		// The app id must be registered before sendReq is called in sendWXMessage.
		api.registerApp(APP_ID);
		
		dialog=new ProgressDialog(this);
		dialog.setMessage("分享中...");
		lv.setAdapter(new DialogAdapter());
		lv.setOnItemClickListener(new Lis());
		//获取当前分享内容
		shareContent=getIntent().getStringExtra("content");
		file=getIntent().getStringExtra("file");
		// Defaults to false when the extra is absent, so file is treated as a local path.
		flag=getIntent().getBooleanExtra("flag", false);
	}
	//微信
	private void sendWXMessage(){
		// The request is built only when openWXApp reports success; otherwise a short toast is
		// shown and nothing is sent.
		if(api.openWXApp()){
        	dialog.show();
			// The shared text is the literal below, not the intent's content extra.
			String text = "验证验证微信分享";
	        // 初始化一个WXTextObject对象
	        WXTextObject textobject = new WXTextObject();
	        textobject.text = text;
	        // 用WXTextObject对象初始化一个WXMediaMessage对象
	        WXMediaMessage msg = new WXMediaMessage();
	        msg.mediaObject = textobject;
	        msg.description = text;
	        // 构造一个Req
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
	        req.message = msg;
	        // Targets the timeline scene rather than a single chat.
	        req.scene = SendMessageToWX.Req.WXSceneTimeline;
	        // 调用api接口发送数据到微信
	        api.sendReq(req);
		}else{
			Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
		}
    }
	/*
	 * 通过类型与系统时间组合生成一个唯一的字符串标志 
	 */
	private String buildTransaction(final String type) {
        // Appends the current millisecond count to the type, so "text" at millisecond 1234 gives
        // "text1234"; two calls in the same millisecond produce the same string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
	//新浪微博
	private void sina(){
		// The error and cancel callbacks do nothing here; Certification has already shown a toast
		// for errors.
		CertificationUtils.certification(this,ShareContent.SINA_KEY,ShareContent.SINA_URL,new CertificationListener() {
			@Override
			public void onWeiboException(WeiboException exception) {
				
			}
			
			@Override
			public void onError(WeiboDialogError error) {
				
			}
			
			@Override
			public void onComplete(Oauth2AccessToken values) {
				// Overwrites the saved pair, so the next certification call reads these values.
				SinaUtils.putToSharedPreferences(ShareDialog.this, values.getToken(),String.valueOf(values.getExpiresTime()));
				StatusesAPI api=new StatusesAPI(values);
				// The literal string "null" and an empty string are treated like no file, so they
				// lead to a text-only status.
				if(file!=null&&!file.equals("null")&&!file.equals("")){
					TencentUpload(api, file);
				}else{
					Tencentupdate(api);
				}
			}
			@Override
			public void onCancel() {
			}
		});
	}
	private void Tencentupdate(StatusesAPI api){
		dialog.show();
		// Results go through handler rather than touching views directly, because these callbacks
		// can arrive on the request's worker thread.
		api.update(shareContent,"","", new RequestListener() {
			@Override
			public void onIOException(IOException arg0) {
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void onError(WeiboException arg0) {
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void onComplete(String arg0) {
				handler.sendEmptyMessage(1);
			}
		});
	}
	/**
	 * The parameter shadows the field and, when flag is set, is reassigned to the downloaded local
	 * path.
	 */
	private void TencentUpload(StatusesAPI api,String file){
		dialog.show();
		// When the download fails or the local file is missing, a text-only status is posted
		// instead, so the user still gets a share.
		if(flag){
			file=DownloadUtils.download(file);
			if(file==null){
				Tencentupdate(api);
				return;
			}
		}else{
			File f=new File(file);
			if(!f.exists()){
				Tencentupdate(api);
				return;
			}
		}
		api.upload(shareContent, file, "","", new RequestListener() {
			
			@Override
			public void onIOException(IOException arg0) {
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void onError(WeiboException arg0) {
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void onComplete(String arg0) {
				handler.sendEmptyMessage(1);
			}
		});
		
	}
	/**
	 * Code 0 means failure and 1 means success; only success finishes the activity, so after a
	 * failure the list stays open for a retry.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				Toast.makeText(ShareDialog.this, "分享失败，请稍候重试", Toast.LENGTH_LONG).show();
				break;
			case 1:
				dialog.dismiss();
				Toast.makeText(ShareDialog.this, "分享成功", Toast.LENGTH_LONG).show();
				ShareDialog.this.finish();
				break;
			}
		};
	};
	/**
	 * A fresh TextView is built on every call and convertView is ignored; with two rows this has
	 * little cost.
	 */
	private class DialogAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return strs.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			TextView tv=new TextView(ShareDialog.this);
			tv.setText(strs[position]);
			tv.setTextSize(22);
			return tv;
		}
	}
	private class Lis implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Any position other than 0 or 1 is ignored.
			switch (position) {
			case 0:
				sina();
				break;
			case 1:
				sendWXMessage();
				break;
			}
		}
	}
	@Override
	public void onReq(BaseReq arg0) {
	}
	@Override
	public void onResp(BaseResp resp) {
		String result;
        // Every branch dismisses the progress dialog; only the toast text differs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result ="发送成功";
            	dialog.dismiss();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result ="分享取消";
                dialog.dismiss();
                break;
            // A denied authorisation is handled on its own as a send failure; other codes fall to
            // the default case.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result ="发送失败";
                dialog.dismiss();
                break;
            default:
                result ="出现异常";
                dialog.dismiss();
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        // The activity closes whatever code came back, including cancel.
        this.finish();
	}
	/**
	 * Returns true when mobile or Wi-Fi is connected or still connecting. Otherwise it shows a
	 * non-cancelable prompt and returns false at once, without waiting for the user's choice.
	 */
	public boolean checkNetworkInfo() {  
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
        // A CONNECTING state counts as online.
        State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState(); // 手机网络连接状态  
        State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); // wifi连接状态  
        if (mobile == State.CONNECTED || mobile == State.CONNECTING) {  
            return true;  
        } else if (wifi == State.CONNECTED || wifi == State.CONNECTING) {  
            return true;  
        } else {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("网络不给力").setTitle("提示")
					.setCancelable(false)
					.setPositiveButton("配置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                	// Opens the system wireless settings so the user can turn on a
                                	// network.
                                	startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                                }
                            })
					.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
			builder.show();
        }
        return false;
    }
}
