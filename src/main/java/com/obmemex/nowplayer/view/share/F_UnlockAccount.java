/*
 * Offers cancel, reset and more-detail buttons and reports the choice to both a target fragment
 * and the host activity. Cancel and reset send request code 1016 with RESULT_CANCELED or RESULT_OK
 * to the target fragment and set the same result on the activity. Cancel then leaves through
 * onBackPressed and reset through finish, while more only reveals the detail text.
 */
package com.obmemex.nowplayer.view.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;

import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class F_UnlockAccount extends BaseFragment {

	private TextView tvDetail;

	static {
		// Runs once when the class loads and puts the Spongy Castle provider first in the JCA
		// provider order, so later lookups that name no provider try it before the platform's
		// providers.
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
	}

	public static F_UnlockAccount newInstance(Bundle args){
		F_UnlockAccount newInstance = new F_UnlockAccount();
		newInstance.setArguments(args);
		return newInstance;

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.f_unlock_acc,
				container,
				false
		);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	protected void initView(final View view) {
		view.findViewById(R.id.btn_cancel).setOnClickListener(onClickListener);
		view.findViewById(R.id.btn_reset).setOnClickListener(onClickListener);
		view.findViewById(R.id.btn_more).setOnClickListener(onClickListener);
		// tvDetail must be assigned here before any click on btn_more, which makes it visible.
		tvDetail = view.findViewById(R.id.tv_detail);
	}

	protected OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// When offline the popup is shown and no button acts.
			if(NavigationHelper.chkAndShowOfflinePopup())
				return;

			switch (v.getId()) {
			case R.id.btn_cancel:
				// The keyboard is closed and the target fragment is told first, then the activity
				// gets the same result before going back.
				AppUtil.closeKeyboard(getActivity());
				if (getTargetFragment() != null) {
					getTargetFragment().onActivityResult(1016, AppCompatActivity.RESULT_CANCELED, null);
				}
				if (getActivity() != null) {
					getActivity().setResult(AppCompatActivity.RESULT_CANCELED);
					getActivity().onBackPressed();
				}
				break;
			case R.id.btn_more:
				// Only reveals the detail text; no result is sent and the screen stays open.
				tvDetail.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_reset :
				// Mirrors cancel, but reports RESULT_OK and closes the activity with finish
				// instead of onBackPressed.
				AppUtil.closeKeyboard(getActivity());
				if (getTargetFragment() != null) {
					getTargetFragment().onActivityResult(1016, AppCompatActivity.RESULT_OK, null);
				}
				if (getActivity() != null) {
					getActivity().setResult(AppCompatActivity.RESULT_OK);
					getActivity().finish();
				}
				break;
			}

		}
	};
}
