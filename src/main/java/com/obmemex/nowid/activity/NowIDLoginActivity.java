/*
 * Signs a user in to NowID from a form built in code. login posts the entered now ID, password and
 * language through AsyncHttpPost, which reports back through onSuccess or onFailure. A reply with
 * resultCode 99 stores the session and closes the screen. Any other reply, or any error, shows its
 * message below the button.
 */
package com.obmemex.nowid.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowplayer.utils.AsyncHttpCallback;
import com.obmemex.nowplayer.utils.AsyncHttpPost;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * NowID sign-in: the now ID and password go to the NowID form login; a good login (resultCode 99)
 * keeps its session cookie and now ID in NowIDLoginStatus and ends with RESULT_OK. Extras: "lang",
 * "userAgent".
 */
public class NowIDLoginActivity extends Activity implements AsyncHttpCallback {
	static final String URL_LOGIN = "https://id.now.com/nowidform/login";

	private EditText nowId;
	private EditText password;
	private TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		nowId = new EditText(this);
		nowId.setHint("now ID");
		password = new EditText(this);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		message = new TextView(this);
		Button login = new Button(this);
		login.setText(android.R.string.ok);
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		layout.addView(nowId);
		layout.addView(password);
		layout.addView(login);
		layout.addView(message);
		setContentView(layout);
	}

	private void login() {
		try {
			HttpPost post = new HttpPost(URL_LOGIN);
			// The fields are sent as username, password and lang, URL-encoded as UTF-8.
			post.setEntity(new UrlEncodedFormEntity(Arrays.asList(
					new BasicNameValuePair("username", nowId.getText().toString()),
					new BasicNameValuePair("password", password.getText().toString()),
					new BasicNameValuePair("lang", String.valueOf(getIntent().getStringExtra("lang")))), "UTF-8"));
			// The User-Agent header is set only when the caller passed one; otherwise the client's
			// default is kept.
			if (getIntent().getStringExtra("userAgent") != null) {
				post.setHeader("User-Agent", getIntent().getStringExtra("userAgent"));
			}
			AsyncHttpPost ahp = new AsyncHttpPost();
			ahp.setCallback(this);
			ahp.execute(post);
		} catch (Exception e) {
			onFailure(e);
		}
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// optInt gives 0 when resultCode is missing or not a number, so such a reply counts as
			// a failed login and shows resultMessage, which is empty when absent.
			if (json.optInt("resultCode") != 99) {
				message.setText(json.optString("resultMessage"));
				return;
			}
			NowIDLoginStatus status = NowIDLoginStatus.getInstance();
			// getString throws when NOWSESSIONID is missing, which lands in onFailure before any
			// status field changes.
			status.setSecureCookie(json.getString("NOWSESSIONID"));
			status.setNowID(nowId.getText().toString());
			status.setLoggedIn(true);
			// RESULT_OK tells the calling activity that NowIDLoginStatus now holds the session.
			setResult(RESULT_OK);
			finish();
		} catch (Exception e) {
			onFailure(e);
		}
	}

	@Override
	public void onFailure(Exception e) {
		// An exception without a message shows the text "null".
		message.setText(String.valueOf(e.getMessage()));
	}
}
