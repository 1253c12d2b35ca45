package com.obmemex.nowid.activity;

/** The NowID page that changes the account's password. */
public class NowIDChangePasswordActivity extends NowIDWebActivity {
	@Override
	String page() {
		return "changepassword";
	}
}
