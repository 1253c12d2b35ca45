/*
 * Shows a keypad dialog that enters a parental PIN on a set-top box by sending one remote-control
 * key per press through STBRemoteUtil. Each key is sent first, and only when the send completes is
 * the local text field updated: a digit is appended (up to four), delete removes the last
 * character, and confirm clears the field. A busy flag blocks further presses until the previous
 * send has answered. Nothing is sent unless a user is logged in and a box is selected.
 */
package com.obmemex.nowplayer.player;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanionLegacy;

public class DF_ParentalPin extends DialogFragment {

    private EditText tfPin;
    private ViewGroup rootView;

    /**
     * This is set when a key is sent and cleared in the send's completion, so only one key is in
     * flight at a time.
     */
    private boolean isBtnProcessing = false;

    public DF_ParentalPin() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The view is inflated without a parent, and the tablet layout is chosen when AppUtil
        // reports a tablet.
        rootView = (ViewGroup) inflater.inflate((AppUtil.isTablet() ? R.layout.f_parental_pin_tab
                : R.layout.f_parental_pin), null);

        tfPin = (EditText) rootView.findViewById(R.id.tf_input);

        initButtons();

        return rootView;
    }

    private void initButtons() {

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                if (isBtnProcessing) return;

                // Without a login or a selected box, every press is ignored, including the close
                // button.
                if (!NowIDClient.getInstance().isLoggedIn() || STBRemoteUtil.getSharedInstance().getCurrentDevice() == null) {
                    return;
                }

                // A value of -1 means no key to send; key_input stays -1 for keys other than
                // digits.
                int key = -1;
                int key_input = -1;
                switch (v.getId()) {

                case R.id.btn_confirm:

                    key = NMAFSTBCompanionLegacy.Keycode.RCENTER.getValue();
                    break;
                case R.id.ib_close:
                    // Close dismisses the dialog and leaves key at -1, so nothing is sent.
                    getDialog().dismiss();
                    break;
                case R.id.btn_del:

                    // The delete key sent depends on the box: RCCLEAR when isU3Stb is set,
                    // otherwise RCLEFT.
                    key = STBRemoteUtil.getSharedInstance().getCurrentDevice().isU3Stb ? NMAFSTBCompanionLegacy.Keycode.RCCLEAR.getValue() : NMAFSTBCompanionLegacy.Keycode.RCLEFT.getValue();
                    break;
                case R.id.btn_0:
                    key_input = 0;
                    key = NMAFSTBCompanionLegacy.Keycode.RC0.getValue();
                    break;
                case R.id.btn_1:
                    key_input = 1;
                    key = NMAFSTBCompanionLegacy.Keycode.RC1.getValue();
                    break;
                case R.id.btn_2:
                    key_input = 2;
                    key = NMAFSTBCompanionLegacy.Keycode.RC2.getValue();
                    break;
                case R.id.btn_3:
                    key_input = 3;
                    key = NMAFSTBCompanionLegacy.Keycode.RC3.getValue();
                    break;
                case R.id.btn_4:
                    key_input = 4;
                    key = NMAFSTBCompanionLegacy.Keycode.RC4.getValue();
                    break;
                case R.id.btn_5:
                    key_input = 5;
                    key = NMAFSTBCompanionLegacy.Keycode.RC5.getValue();
                    break;
                case R.id.btn_6:
                    key_input = 6;
                    key = NMAFSTBCompanionLegacy.Keycode.RC6.getValue();
                    break;
                case R.id.btn_7:
                    key_input = 7;
                    key = NMAFSTBCompanionLegacy.Keycode.RC7.getValue();
                    break;
                case R.id.btn_8:
                    key_input = 8;
                    key = NMAFSTBCompanionLegacy.Keycode.RC8.getValue();
                    break;
                case R.id.btn_9:
                    key_input = 9;
                    key = NMAFSTBCompanionLegacy.Keycode.RC9.getValue();
                    break;
                default:
                    break;
                }
                
                if (key > -1) {
                    isBtnProcessing = true;
                    // The digit is copied into a local variable so that the callback can read it.
                    int key_input_temp = key_input;
                    STBRemoteUtil.getSharedInstance().sendKey(key,  new M_APICallback() {

                        @Override
                        public void completion(boolean is_offline, boolean is_fail,
                                Object response) {

                            // The completion runs whatever the send's result, so the field changes
                            // even when the key failed to send.
                            isBtnProcessing = false;

                            if (key_input_temp > -1 && key_input_temp < 10) {
                                // Digits are only appended while the field holds three characters
                                // or fewer, so the PIN stops at four. For example, "123" plus 5
                                // becomes "1235", and a further digit is ignored.
                                if (tfPin.getText().length() <= 3) {
                                    tfPin.setText("" + tfPin.getText() + key_input_temp);
                                }
                            } else {
                                if (v.getId() == R.id.btn_del) {
                                    if (tfPin.getText().length() > 0) {
                                        tfPin.setText(
                                                tfPin.getText().subSequence(0, tfPin.getText().length() - 1));
                                    }
                                } else if (v.getId() == R.id.btn_confirm) {
                                    tfPin.setText("");
                                }
                            }

                        }
                    });

                }

            }
        };

        // Thirteen buttons share one listener, which tells them apart by view ID.
        int[] arrBtId = { R.id.ib_close, R.id.btn_confirm, R.id.btn_del, R.id.btn_0, R.id.btn_1, R.id.btn_2,
                R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9 };

        for (int id : arrBtId) {
            // Only views found as a Button or an ImageButton get the listener; a missing ID is
            // skipped.
            if (rootView.findViewById(id) instanceof Button) {
                rootView.findViewById(id).setOnClickListener(listener);
            } else if (rootView.findViewById(id) instanceof ImageButton) {
                rootView.findViewById(id).setOnClickListener(listener);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The title feature has to be turned off here, before the dialog's content is set up.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog window is stretched to fill the screen, and its default background is
            // removed, so that only the inflated layout is drawn.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(null);
        }
    }


}
