/*
 * Settings page showing the user's dollar balance and its expiry date, with a top-up button. On
 * each resume it sets the title and asks NowIDClient to update the session. When that completes
 * and the view still exists, refresh() fills both text views from the client's values. The top-up
 * button is ignored offline; otherwise it logs an event, requests a top-up URL through NMAFnowID,
 * and opens it in an in-app web view, reporting failure through APIManager.
 */
package com.obmemex.nowplayer.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;

import java.text.DecimalFormat;
import java.util.Date;

public class F_NowDollar extends BaseFragment implements View.OnClickListener {

    private Button btnTopUp;

    private TextView tvBalance;
    private TextView tvDueDate;

    public static F_NowDollar newInstance() {
        return new F_NowDollar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle extras) {
        View root = inflater.inflate(R.layout.f_now_dollar, container, false);

        initView(root);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning from the top-up web page reloads the balance.
        fillLayout();
    }

    private void initView(View v) {
        btnTopUp = (Button) v.findViewById(R.id.btn_top_up);
        btnTopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NavigationHelper.chkAndShowOfflinePopup())
                    return;
                LoggingHelper.INSTANCE.gtmLogEvent("vef_topup");

                NMAFnowID.getSharedInstance().getNowDollarTopUpUrl(new NMAFnowID.GetNowDollarTopUpUrlCallback() {
                    @Override
                    public void onGetNowDollarTopUpUrlSuccess(String url) {
                        NavigationHelper.startInfoWebView(
                                NavigationHelper.getFrontActivity(), "TOPUPURL", "", url, false);

                    }

                    @Override
                    public void onGetNowDollarTopUpUrlFailed(Throwable throwable) {
                        APIManager.onAPIFail("F_NowDollar getNowDollarTopUpUrl", 3);
                    }
                });
            }
        });

        tvBalance = (TextView) v.findViewById(R.id.tv_setting_dollar_balance);
        tvDueDate = (TextView) v.findViewById(R.id.tv_setting_expiry_date);
    }

    private void fillLayout() {
        getActivity().setTitle(R.string.setting_dollar_balance);
        // While the view exists, refresh runs whether the session update succeeds, fails or is offline, so the values
        // held by NowIDClient are shown either way.
        NowIDClient.getInstance().updateSession(true, new M_APICallback<Object>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Object response) {
                if (getView() != null)
                    refresh();
            }
        });
    }

    private void refresh() {
        NowIDClient client = NowIDClient.getInstance();
        // The 0.## pattern drops trailing zeros and keeps at most two decimals: 12.5 gives 12.5,
        // 12.0 gives 12, and 3.456 gives 3.46; the result fills the dollar string's placeholder.
        tvBalance.setText(String.format(
                tryGetString(R.string.dollar),
                new DecimalFormat("0.##").format(client.getNowDollarBalance())));

        long expDate = client.getDollarExpiry();

        // hide the expiry row when there is no expiry date
        if (expDate <= 0) {
            getView().findViewById(R.id.row_expiring).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.row_expiring).setVisibility(View.VISIBLE);
            // The expiry is treated as epoch milliseconds and formatted with the localised
            // date_format pattern.
            tvDueDate.setText(DateUtil.dateToString(new Date(expDate), tryGetString(R.string.date_format)));
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons are ignored while offline; otherwise back and done simply go back.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.btn_back || id == R.id.btn_done) {
            getActivity().onBackPressed();
        }
    }
}
