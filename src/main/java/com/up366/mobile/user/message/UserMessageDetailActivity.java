/*
 * Shows one message. The Messages object from the "message" intent extra is rendered at once, and
 * a detail fetch is requested when it has a msgId. A MessageInfoLoad reply renders the fetched
 * copy in the same WebView. Types 1 and 2 load a bundled HTML page that reads the message through
 * the "jsObj" JavaScript interface, type 3 loads the "url" field of the message's extend JSON, and
 * other types load nothing.
 */
package com.up366.mobile.user.message;

import android.annotation.SuppressLint;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.event.MessageInfoLoad;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.databinding.UserMessageDetailActivityLayoutBinding;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserMessageDetailActivity extends BaseActivity {
	private UserMessageDetailActivityLayoutBinding binding;
	private Messages messages;
	/**
	 * One bridge object serves every render; setMessages swaps its message before each reload of
	 * the page.
	 */
	private MessageJS js = new MessageJS();

	@SuppressLint( { "JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled" } )
	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// The extra must be present; the detail fetch is skipped when msgId is empty or null.
		messages = (Messages) getIntent().getSerializableExtra( "message" );
		if ( !StringUtils.isEmptyOrNull( messages.getMsgId() ) ) {
			Auth.cur().info().fetchUserMessageInfo( messages.getMsgId(), messages.getType() );
		}
		binding = DataBindingUtil.setContentView( this, R.layout.user_message_detail_activity_layout );
		binding.massageDetailWebview.setWebChromeClient( new WebChromeClient() );
		binding.massageDetailWebview.setWebViewClient( new WebViewClient() );
		binding.messageTime.setText( TimeUtils.formatTime( messages.getSendTime(), "MM-dd HH:mm" ) );
		WebSettings settings = binding.massageDetailWebview.getSettings();
		settings.setJavaScriptEnabled( true );
		loadData( messages );
		EventBusUtilsUp.register( this );
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtilsUp.unregister( this );
	}

	@Subscribe( threadMode = ThreadMode.MAIN )
	public void onMessageEvent( MessageInfoLoad event ) {
		if ( event.resp != null && event.resp.isError() ) {
			// An error whose info contains "找不到该消息" (message not found) gives no toast; other
			// errors show their info.
			if ( !event.resp.getInfo().contains( "找不到该消息" ) ) {
				ToastUtils.show( "获取失败：" + event.resp.getInfo() );
			}
		} else {
			loadData( event.result );
		}
	}

	private void loadData( Messages messages ) {
		// Types 1 and 2 show the message through the local page, which gets its content from the
		// jsObj interface.
		if ( messages.getMsgType() == 1 || messages.getMsgType() == 2 ) {
			js.setMessages( messages );
			binding.massageDetailWebview.addJavascriptInterface( js, "jsObj" );
			binding.massageDetailWebview.loadUrl( "file:///android_asset/message.html" );
		} else if ( messages.getMsgType() == 3 ) {
			// Type 3 needs extend to be JSON with a "url" key. The margins on the WebView's
			// existing layout params are zeroed and the send time is hidden, and jsObj is removed
			// so the loaded page has no access to it.
			JSONObject jsonObject = JSON.parseObject( messages.getExtend() );
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.massageDetailWebview.getLayoutParams();
			params.bottomMargin = 0;
			params.leftMargin = 0;
			params.rightMargin = 0;
			binding.messageTime.setVisibility( View.GONE );
			binding.massageDetailWebview.removeJavascriptInterface( "jsObj" );
			binding.massageDetailWebview.loadUrl( jsonObject.getString( "url" ) );
		}
	}
}
