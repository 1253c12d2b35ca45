/*
 * Shows the terms-of-use text from a raw resource in a dialog with Accept and Exit buttons. A tap
 * first dismisses the dialog, then passes RESULT_OK or RESULT_CANCELED to the listener set through
 * setOnTNCResultListener, if one is set.
 */
package com.obmemex.nowplayer.view.root;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.databinding.AlertFsTncBinding;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The terms shown before first use. Accepting reports Activity.RESULT_OK, declining
 * Activity.RESULT_CANCELED, to the listener.
 */
public class F_FS_TAC extends DialogFragment {

    public interface OnTNCResultListener {
        void onTNCResult(int resultCode);
    }

    private OnTNCResultListener onTNCResultListener;

    public void setOnTNCResultListener(OnTNCResultListener listener) {
        onTNCResultListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertFsTncBinding binding = AlertFsTncBinding.inflate(LayoutInflater.from(requireContext()));
        binding.tvTitle.setText(R.string.alert_terms_and_conditions_title);
        String terms = readTerms();
        // The terms are HTML-escaped so any markup in them appears as plain text, and they sit in
        // a pre-wrap block so their line breaks are kept while long lines still wrap.
        binding.wvMessage.loadDataWithBaseURL(null, "<pre style=\"white-space:pre-wrap\">" + android.text.Html.escapeHtml(terms) + "</pre>",
                "text/html", "utf-8", null);
        ((TextView) binding.getRoot().findViewById(R.id.tv_message)).setText(terms);
        binding.vButton.btn1.setText(R.string.alert_button_accept);
        binding.vButton.btn1.setOnClickListener(v -> result(Activity.RESULT_OK));
        binding.vButton.btn2.setText(R.string.alert_button_exit);
        binding.vButton.btn2.setVisibility(android.view.View.VISIBLE);
        binding.vButton.btn2.setOnClickListener(v -> result(Activity.RESULT_CANCELED));
        return new AlertDialog.Builder(requireContext()).setView(binding.getRoot()).create();
    }

    /**
     * Reads the whole raw resource as one UTF-8 string; if the read fails, the dialog opens with
     * empty text instead of failing.
     */
    private String readTerms() {
        try (InputStream in = getResources().openRawResource(R.raw.tnc)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Dismissing with state loss allowed means a tap that comes after the host has saved its state
     * still closes the dialog; with no listener set, the tap only closes it.
     */
    private void result(int resultCode) {
        dismissAllowingStateLoss();
        if (onTNCResultListener != null) onTNCResultListener.onTNCResult(resultCode);
    }
}
