package com.obmemex.nowid.activity;

/** The NowID page that binds the account to a TV account (FSA). */
public class NowIDBindingActivity extends NowIDWebActivity {
	@Override
	String page() {
		return "binding";
	}
}
