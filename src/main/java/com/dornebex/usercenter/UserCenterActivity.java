/*
 * Shows one of several user-center pages, chosen by the "status" intent extra. The account page
 * lists device-based identifiers and links to password, email, phone, real-name and guardian
 * screens. The msg, gift, zone and bbs pages share one layout and are loaded with a URL. onCreate
 * fills the four URL fields from FloatConfig's static JSON list before choosing a page, so those
 * URLs are set before any page or popup uses them. The popup menu from showPopupWindow shares this
 * activity's click handler and switches pages through showSelectView.
 */
package com.dornebex.usercenter;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornebex.floatingView.config.FloatConfig;
import com.dornebex.util.HttpClientHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SdkSettings;
import com.dornebex.util.SignedParams;
import com.dornebex.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterActivity extends BaseUserActivity implements android.view.View.OnClickListener{
	TextView tv_userId,tv_userName;
	ImageView iv_modify_pwd,iv_band_email,iv_band_phone;
	 ImageView iv_certification,iv_custody;
	 Button userBtn,msgBtn,giftBtn,prefectureBtn,forumBtn;
	 /**
	  * Holds the most recently parsed entry; it is rebuilt for each list item.
	  */
	 Map mapData;
	 /**
	  * Each URL stays "" unless the list has an entry of its type, and isShowButton hides a menu
	  * entry whose URL is "".
	  */
	 String msgUrl = "";
	 String giftUrl = "";
	 String ZoneUrl = "";
	 String BbsUrl = "";
	 //创建一个PopuWindow对象
	PopupWindow popupWindow = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载配置参数
		getUrlData(FloatConfig.getURLLIST());
		//设置顶部导航标题及其它
		getLeftButton().setVisibility(View.INVISIBLE);
		getLeftButton().setOnClickListener(new BackClickListener(this));
		Bundle extras = getIntent().getExtras();
		// status must be non-null, because showSelectView calls equals on it.
		String status = extras.getString("status");
		extras.getString("url");
		showSelectView(status);
	}
    //解析JSON数据，加载配置参数
	private void getUrlData(List<String> urllist){
		// Every entry is parsed in order, so if two entries share a type the later URL wins; types
		// other than the four leave the fields unchanged.
		for(int i=0;i<FloatConfig.getURLLIST().size();i++){
			mapData= FloatConfig.getJsonData(FloatConfig.getURLLIST().get(i));
			if(mapData.get("type").equals("msg")){
				msgUrl = mapData.get("url").toString();
			}else if(mapData.get("type").equals("gift")){
				giftUrl = mapData.get("url").toString();
			}else if(mapData.get("type").equals("zone")){
				ZoneUrl = mapData.get("url").toString();
			}else if(mapData.get("type").equals("bbs")){
				BbsUrl = mapData.get("url").toString();
			}
		}
		
		
	}
	
	/**
	 * Only the usercenter branch binds the account views and requests user info; the other four
	 * load the same layout with their URL, and an unrecognised status sets no content.
	 */
	private void showSelectView(String status){
		if(status.equals("usercenter")){
			baseSetContentView(ResourceUtil.getLayoutId(this,"sh_user_center"), null);
			initView();
			requestUserInfo(SdkSettings.sessionToken);
		}
		
		else if(status.equals("msg")){
			baseSetContentView(ResourceUtil.getLayoutId(this,"sh_user_gift"), msgUrl);
		}
		
		else if(status.equals("gift")){
			baseSetContentView(ResourceUtil.getLayoutId(this,"sh_user_gift"), giftUrl);
		}else if(status.equals("zone")){
			baseSetContentView(ResourceUtil.getLayoutId(this,"sh_user_gift"), ZoneUrl);
		}
		
		else if(status.equals("bbs")){
			baseSetContentView(ResourceUtil.getLayoutId(this,"sh_user_gift"), BbsUrl);
		}
	}
	
	
	/**
	 * Must run after the sh_user_center layout is set, since every lookup below finds views in
	 * that layout.
	 */
	private void initView(){
		tv_userId = findViewById(ResourceUtil.getId(this,"tv_user_id"));
		tv_userName = findViewById(ResourceUtil.getId(this,"tv_user_name"));
		
		// Each label is a string resource prefix followed by a device value from SdkSettings.
		tv_userId.setText(getString(ResourceUtil.getStringId(this,"shsdk_player921_text")) + SdkSettings.imei);
		tv_userName.setText(getString(ResourceUtil.getStringId(this,"shsdk_account_text")) + SdkSettings.macAddress);
		
		iv_modify_pwd = findViewById(ResourceUtil.getId(this,"iv_modify_pwd"));
		iv_band_email = findViewById(ResourceUtil.getId(this,"iv_band_email"));
		iv_band_phone = findViewById(ResourceUtil.getId(this,"iv_band_phone"));
		
		iv_certification = findViewById(ResourceUtil.getId(this,"iv_certification"));
		iv_custody = findViewById(ResourceUtil.getId(this,"iv_custody"));
		
		iv_modify_pwd.setOnClickListener(this);
		iv_band_email.setOnClickListener(this);
		iv_band_phone.setOnClickListener(this);
		iv_certification.setOnClickListener(this);
		iv_custody.setOnClickListener(this);
		
	}
	
	
	/**
	 * View ids are resolved by name at runtime through ResourceUtil, hence an if-chain instead of
	 * a switch. The popup branches call dismiss on popupWindow, which showPopupWindow creates;
	 * their buttons get this listener only there.
	 */
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == ResourceUtil.getId(this, "iv_modify_pwd")) {
			Utils.startActivity(UserCenterActivity.this, UserCenterModifyPwd.class, null);
			
		}else if(id == ResourceUtil.getId(this,"iv_band_email")){
			// 已绑定邮箱进入解绑界面，否则进入绑定界面
			if (!TextUtils.isEmpty(SdkSettings.password)) {
				// The choice between unbind and bind rests on whether SdkSettings.password is
				// non-empty.
				Utils.startActivity(UserCenterActivity.this, UserCenterUnbandEmail.class, null);
			} else {
				Utils.startActivity(UserCenterActivity.this, UserCenterBandEmail.class, null);
			}		
		}else if(id == ResourceUtil.getId(this,"iv_band_phone")){
			// 手机同理
			if (!TextUtils.isEmpty(SdkSettings.userName)) {
				// Here the choice rests on whether SdkSettings.userName is non-empty.
				Utils.startActivity(UserCenterActivity.this, UserCenterUnbandPhone.class, null);
			} else {
				Utils.startActivity(UserCenterActivity.this, UserCenterBandPhone.class, null);
			}
		}else if(id == ResourceUtil.getId(this,"ib_center_close")){
			super.finish();
			
		}else if(id == ResourceUtil.getId(this,"bt_user")){
			popupWindow.dismiss();
			showSelectView("usercenter");
			
		}else if(id == ResourceUtil.getId(this,"bt_msg")){
			popupWindow.dismiss();
			showSelectView("msg");
			
		}else if(id == ResourceUtil.getId(this,"bt_gift")){
			popupWindow.dismiss();
			showSelectView("gift");
			
		}else if(id == ResourceUtil.getId(this,"bt_forum")){
			// bt_forum opens the zone page and bt_prefecture the bbs page, the same pairing
			// showPopupWindow uses with ZoneUrl and BbsUrl.
			popupWindow.dismiss();
			showSelectView("zone");
			
		}else if(id == ResourceUtil.getId(this,"bt_prefecture")){
			popupWindow.dismiss();
			showSelectView("bbs");
		}else if(id == ResourceUtil.getId(this,"iv_certification")) {
			/**实名认证，跳转活动*/
			String url = "";
			
			Bundle bun = new Bundle();
			// Game id, channel id and session token are combined by SignedParams, then
			// Base64-encoded into the URL's param query value.
			String params = SignedParams.getDecodeParams(new String[] { SdkSettings.gameId, SdkSettings.channelId, SdkSettings.sessionToken });
			// 认证地址
			url = "https://mixsdk.gamevendor.example/userExt/act_realname?param=" + Utils.getBase64(params);
			bun.putString("url", url);
			Utils.startActivity(this, UserCertification.class, bun);
			
		}else if(id == ResourceUtil.getId(this,"iv_custody")){
			/**未成年防沉迷接入*/
			String url = ""; 
			
			// Opens the same UserCertification screen as real-name verification, but with a fixed
			// URL that carries no parameters.
			Bundle bun = new Bundle();
			// 监护帐号管理链接
			url = "http://wap.gamevendor.example/parent/?hidetop=1"; 
			bun.putString("url", url);
			Utils.startActivity(this, UserCertification.class, bun);
			
		}
	}
	//获取用户个人信息	
	private void requestUserInfo(String token){
		HashMap<String, String> params = new HashMap<String, String>();
		// The token is read from SdkSettings, processed by SignedParams, then Base64-encoded;
		// model and SDK version are URL-encoded.
		String deCodeToken = com.dornebex.util.SignedParams.getDecodeParams(new String[] { SdkSettings.sessionToken });
		params.put("param", Utils.getBase64(deCodeToken));//用户登录sessionToken参数Base64编码
		params.put("model", Utils.toURLEncoded(SdkSettings.deviceModel));
		params.put("sdk_ver", Utils.toURLEncoded(SdkSettings.sdkVersion));
	
		// The POST to userExt/info runs asynchronously, and UserInfoCallback receives the result
		// along with a string resource.
		HttpClientHelper.doPostAsync(1, "userExt/info", params, 
				new UserInfoCallback(this, null, 
				getApplicationContext().getString(ResourceUtil.getStringId(getApplicationContext(),"shsdk_modify_pwd_ing"))));
	}
	
	

	/**
	 * Each call inflates a new menu and replaces popupWindow, so onClick always dismisses the most
	 * recent one. Buttons are hidden from the URLs loaded in onCreate.
	 */
	final void showPopupWindow(View view) {
		// 加载popupWindow的布局文件
		View contentView = getLayoutInflater().inflate(ResourceUtil.getLayoutId(this,"sh_popwindow_view"), null); 
		userBtn = contentView.findViewById(ResourceUtil.getId(this,"bt_user"));
		msgBtn = contentView.findViewById(ResourceUtil.getId(this,"bt_msg"));
		giftBtn = contentView.findViewById(ResourceUtil.getId(this,"bt_gift"));
		prefectureBtn = contentView.findViewById(ResourceUtil.getId(this,"bt_forum"));
		forumBtn = contentView.findViewById(ResourceUtil.getId(this,"bt_prefecture"));
		userBtn.setOnClickListener(this);
		msgBtn.setOnClickListener(this);
		giftBtn.setOnClickListener(this);
		prefectureBtn.setOnClickListener(this);
		forumBtn.setOnClickListener(this);
		//判断是否显示按钮
		isShowButton(msgUrl,msgBtn);
		isShowButton(giftUrl,giftBtn);
		isShowButton(ZoneUrl,prefectureBtn);
		isShowButton(BbsUrl,forumBtn);
		// 创建PopupWindow对象
		popupWindow = new PopupWindow(UserCenterActivity.this);
		// 将PopupWindow的View设置为一个我们自定义的View
		popupWindow.setContentView(contentView);
		// 设置PopupWindow的宽度为屏幕的宽度
		
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow的高度为包裹内容
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow是否能获得焦点
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		
		popupWindow.setTouchable(true);
		// Focusable and outside-touchable together let a tap outside the popup close it. The touch
		// interceptor also receives touch events.
		popupWindow.setOutsideTouchable(true);
		// 设置PopupWindow的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置触摸拦截器
		popupWindow.setTouchInterceptor(new PopupTouchInterceptor(UserCenterActivity.this));
		// 在指定View的下方显示PopupWindow
		popupWindow.showAsDropDown(view);
	} 
	
	/**
	 * Only an exact "" hides the button. Because each popup is inflated anew, a hidden button does
	 * not carry over to later popups.
	 */
	private void isShowButton(String Url,Button Btn){
		if(Url.equals("")){
			Btn.setVisibility(View.GONE);
		}
	}
	
	

}
