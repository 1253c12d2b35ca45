/*
 * Runs the checkout screen for buying a title and then starts playback once the purchase succeeds.
 * The fragment's fields are filled from its argument bundle, and setupView rebuilds the whole
 * screen from them each time it is called. Which screen appears depends on responseCode: a
 * password-entry screen (prepaid or postpaid), or a success screen. onResume asks WebTVRequest for
 * the device name, and its reply triggers setupView. Confirming the password passes the purchase
 * to PlayerControl, whose veCheckOutFinished stores the new code and redraws. After veMovieReady
 * sets movieStarted, the next onResume pops this fragment; one shared progress dialog covers each
 * wait between these calls.
 */
package com.obmemex.nowplayer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.programs.VEProgram;
import com.obmemex.nowplayer.service.NowPlayerRequest;
import com.obmemex.nowplayer.service.PlayerControl;
import com.obmemex.nowplayer.service.WebTVRequest;
import com.obmemex.nowplayer.utils.SettingLanguage;
import com.obmemex.nowplayer.utils.Utils;

import java.util.ArrayList;

public class VECheckOutFragment extends SherlockFragment
{
    static final String       TAG                               = "VECheckOutFragment";

    private PlayerControl     pc;
    /**
     * Starts empty so setupView can format the device text before didGetMachineNameByUUID has
     * delivered a name.
     */
    private String            machineName                       = "";
    /**
     * Chooses the screen in setupView, compared ignoring case; any code other than
     * INVALID_CHECKOUT_PASSWORD or SUCCESS gets only the title, classification and device text
     * set.
     */
    private String            responseCode;
    private String            productId;
    private String            productName;
    private String            seriesId;
    private String            seriesFirstEpisodeName;
    /**
     * A negative cashPrice removes the pay-with-cash option in setupView, which then offers an
     * exit button instead.
     */
    private double            cashPrice;
    /**
     * Price in NowDollar; a negative value makes setupView switch to postpaid, and it is
     * subtracted from the balance to get the remaining amount.
     */
    private double            cashPointPrice;
    /**
     * Once set true (by a negative cashPointPrice or a pay-with-cash click) it is never reset for
     * this fragment instance.
     */
    private boolean           isPostPay                         = false;
    private boolean           isActivityResult                  = true;
    /**
     * Set by veMovieReady; the next onResume then leaves the screen instead of reloading it.
     */
    private boolean           movieStarted                      = false;
    private boolean           isFree;
    private boolean           isHD;
    /**
     * True after onCreate, and set false once a checkout result arrives in veCheckOutFinished.
     */
    private boolean           isFirstLanding;

    private String            classification;
    private int               viewingPeriod;

    /**
     * Chosen in setupView or by the pay-with-cash click, and sent to checkOutVEMovieAndPlay when
     * the password is confirmed.
     */
    private WebTVRequest.VEPaymentMethod paymentMethod;

    EditText                            nowIDPasswordET;

    /**
     * Both formats round to a whole number and differ only by the space, e.g. 30.0 gives "$ 30"
     * here and "$30" below.
     */
    private final static String               MONEY_FORMAT         = "$ %1$.0f";
    private final static String               NOWDOLLAR_FORMAT     = "$%1$.0f";
    private ProgressDialog                    progressDialog;
    PlayStoredPlayListOnClickListener         playStoredPlayListOnClickListener     = new PlayStoredPlayListOnClickListener(); 
    CheckOutOnClickListener                   checkOutOnClickListener               = new CheckOutOnClickListener();
    PayWithCashOnClickListener                payWithCashOnClickListener            = new PayWithCashOnClickListener();
    
    /**
     * Each callback is created once per fragment, so the same instance is registered every time a
     * request starts.
     */
    private PlayerControlAPICallback          pcCB                 = new PlayerControlAPICallback();
    private WebTVAPICallback                  wtvCB                = new WebTVAPICallback();
    private NowPlayerAPICallback              npCB                 = new NowPlayerAPICallback();
    private VEPlayMovieCallback               pmCB                 = new VEPlayMovieCallback();

    public void setResponseCode(String responseCode)
    {
        this.responseCode = responseCode;
    }

    /**
     * The bundle becomes the fragment's arguments, and onCreate reads the keys responseCode,
     * productName, productId, prices, classification and viewingPeriod from it.
     */
    public static VECheckOutFragment newInstance(Bundle b)
    {
        VECheckOutFragment df = new VECheckOutFragment();
        df.setArguments(b);
        return df;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The creation arguments are read; they are kept by the framework across recreation.
        Bundle b = getArguments();
        // With arguments, the fields that setupView depends on are filled; without them, the back
        // stack is cleared instead.
        if (b != null)
        {
            Log.d(TAG, b.toString());
            responseCode = b.getString("responseCode");
            productName = b.getString("productName");
            seriesFirstEpisodeName = b.getString("seriesFirstEpisodeName");
            productId = b.getString("productId");
            isHD = b.getBoolean("isHD");
            seriesId = b.getString("seriesId");
            cashPrice = b.getDouble("cashPrice");
            cashPointPrice = b.getDouble("cashPointPrice");
            classification = b.getString("classification");
            viewingPeriod = b.getInt("viewingPeriod");
            b.getBoolean("playNow");
        }
        else
        {
            FragmentManager fm = getFragmentManager();
            // popBackStack only queues the pop, so the entry count stays the same through the loop
            // and one pop is queued per entry. This path runs only when there are no arguments.
            for (int i = 0; i < fm.getBackStackEntryCount(); ++i)
            {
                fm.popBackStack();
            }
        }

        // PlayerControl is a shared instance; it is given this fragment before any checkout or
        // playback call is made through pc.
        pc = PlayerControl.getInstance();
        pc.setFragment(this);

        // Setup WebTVRequest callbacks
        WebTVRequest.getInstance().setCallback(wtvCB);

        // Marks that no checkout result has arrived yet.
        isFirstLanding = true;
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated unfilled; setupView fills it once the machine name comes back
        // after onResume.
        View view = inflater.inflate(R.layout.ve_checkout_fragment, container, false);

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // After playback has started, coming back to this fragment returns to the previous screen
        // rather than showing the checkout again.
        if (movieStarted)
        {
            getFragmentManager().popBackStack();
        }
        else
        {
            // GetMachineName is an inner class of the WebTVRequest instance, hence the qualified
            // new; it is given wtvCB, whose didGetMachineNameByUUID runs setupView, which closes
            // the dialog opened below.
            WebTVRequest.GetMachineName gmn = WebTVRequest.getInstance().new GetMachineName(wtvCB);
            gmn.getMachineNameByUUID();
            showProgressDialog(false);
        }
    }

    @Override
    public void onPause()
    {
        // Clears the shared WebTVRequest callback so a paused fragment no longer gets its replies,
        // and closes the dialog while the activity is still showing.
        WebTVRequest.getInstance().setCallback(null);
        closeProgressDialog();

        isActivityResult = false;

        super.onPause();
    }

    /**
     * Expects classification and responseCode to be non-null, and v to be this fragment's root
     * view. Every call resets texts, visibilities and listeners from the current fields, so it can
     * run again after each reply or click. It ends by closing the progress dialog.
     */
    public void setupView(View v)
    {
        TextView buyMovieTitle = (TextView) v.findViewById(R.id.buyMovieTitle);
        LinearLayout checkOutClassLayout = (LinearLayout) v.findViewById(R.id.checkOutClassLayout);
        ImageView checkOutClassImage = (ImageView) v.findViewById(R.id.checkOutClassImage);
        TextView checkOutClass = (TextView) v.findViewById(R.id.checkOutClass);
        TextView deviceText = (TextView) v.findViewById(R.id.veDeviceText);

        TextView nowDollarTitle = (TextView) v.findViewById(R.id.nowDollarTitle);
        LinearLayout nowDollarBalanceLayout = (LinearLayout) v.findViewById(R.id.nowDollarBalanceLayout);
        LinearLayout newBalanceLayout = (LinearLayout) v.findViewById(R.id.newBalanceLayout);
        TextView notEnoughNowDollarText = (TextView) v.findViewById(R.id.notEnoughNowDollarText);

        TextView cashTitle = (TextView) v.findViewById(R.id.cashTitle);

        LinearLayout buttonLayout = (LinearLayout) v.findViewById(R.id.buttonLayout);
        LinearLayout vePWLayout = (LinearLayout) v.findViewById(R.id.vePWLayout);
        LinearLayout successLayout = (LinearLayout) v.findViewById(R.id.successLayout);

        LinearLayout nowDollarLayout = (LinearLayout) v.findViewById(R.id.nowDollarLayout);

        // The series title is the default; an empty or null seriesId switches to the movie title.
        buyMovieTitle.setText(SettingLanguage.getLocalizedString("ve.purchase.series.title"));

        if (seriesId == null || seriesId.equalsIgnoreCase(""))
        {
            buyMovieTitle.setText(SettingLanguage.getLocalizedString("ve.purchase.movie.title"));
        }

        String vpt = Utils.getViewingPeriodText(getResources(), viewingPeriod);

        // Unknown classification codes leave the badge image and text as inflated; IIB and III add
        // a second warning line.
        if (classification.equalsIgnoreCase("I"))
        {
            checkOutClassImage.setBackgroundResource(R.drawable.class_i);
            checkOutClass.setText(SettingLanguage.getLocalizedString("ve.purchase.classification.i"));
        }
        else if (classification.equalsIgnoreCase("IIA"))
        {
            checkOutClassImage.setBackgroundResource(R.drawable.class_iia);
            checkOutClass.setText(SettingLanguage.getLocalizedString("ve.purchase.classification.iia"));
        }
        else if (classification.equalsIgnoreCase("IIB"))
        {
            checkOutClassImage.setBackgroundResource(R.drawable.class_iib);
            checkOutClass.setText(SettingLanguage.getLocalizedString("ve.purchase.classification.iib") + "\n"
                            + SettingLanguage.getLocalizedString("ve.purchase.classification.warning"));
        }
        else if (classification.equalsIgnoreCase("III"))
        {
            checkOutClassImage.setBackgroundResource(R.drawable.class_iii);
            checkOutClass.setText(SettingLanguage.getLocalizedString("ve.purchase.classification.iii") + "\n"
                            + SettingLanguage.getLocalizedString("ve.purchase.classification.warning"));
        }

        // The format receives the machine name first and the viewing-period text second.
        deviceText.setText(String.format(SettingLanguage.getLocalizedString("ve.purchase.formatter.deviceavalibility.text"), machineName, vpt));
        deviceText.setVisibility(View.VISIBLE);
        buyMovieTitle.setVisibility(View.VISIBLE);

        if (responseCode.equalsIgnoreCase("INVALID_CHECKOUT_PASSWORD"))
        {
            Log.d("setupView", "INVALID_CHECKOUT_PASSWORD");

            double nowBalance = NowIDLoginStatus.getInstance().getNowDollar();

            // A negative NowDollar price is what marks the purchase as postpaid.
            if (cashPointPrice < 0)
            {
                isPostPay = true;
            }

            // E.g. a balance of 50 with a price of 30 gives 20, shown as "$20"; a price of 80
            // gives -30, which takes the insufficient-funds path below.
            double balance = nowBalance - cashPointPrice;

            TextView productTitle = (TextView) v.findViewById(R.id.productTitle);
            productTitle.setText(productName);

            TextView productType1 = (TextView) v.findViewById(R.id.productType1);
            productType1.setText(SettingLanguage.getLocalizedString("ve.purchase.mobile.title"));

            TextView productType2 = (TextView) v.findViewById(R.id.productType2);
            productType2.setText("+ " + SettingLanguage.getLocalizedString("ve.purchase.mobilesd.title"));
            if (isHD)
            {
                productType2.setText("+ " + SettingLanguage.getLocalizedString("ve.purchase.mobilehd.title"));
            }

            TextView productPrice = (TextView) v.findViewById(R.id.productPrice);

            // Prepaid: shows the NowDollar balance, the price as a deduction, and either the
            // remaining balance or a shortfall notice.
            if (!isPostPay)
            {
                paymentMethod = WebTVRequest.VEPaymentMethod.PREPAID;

                successLayout.setVisibility(View.GONE);
                cashTitle.setVisibility(View.GONE);

                nowDollarTitle.setVisibility(View.VISIBLE);
                nowDollarTitle.setText(SettingLanguage.getLocalizedString("ve.purchase.nowdollar.title"));

                nowDollarBalanceLayout.setVisibility(View.VISIBLE);

                TextView nowDollarBalanceTitle = (TextView) v.findViewById(R.id.nowDollarBalanceTitle);
                nowDollarBalanceTitle.setText(SettingLanguage.getLocalizedString("ve.purchase.nowdollar.balance.title"));

                TextView nowDollarBalance = (TextView) v.findViewById(R.id.nowDollarBalance);
                nowDollarBalance.setText(String.format(NOWDOLLAR_FORMAT, nowBalance));

                productPrice.setText("- " + String.format(NOWDOLLAR_FORMAT, cashPointPrice));

                if (balance >= 0)
                {
                    newBalanceLayout.setVisibility(View.VISIBLE);
                    TextView newBalanceTitle = (TextView) v.findViewById(R.id.newBalanceTitle);
                    newBalanceTitle.setText(SettingLanguage.getLocalizedString("ve.purchase.remainingbalance.title"));

                    TextView newBalance = (TextView) v.findViewById(R.id.newBalance);
                    newBalance.setText(String.format(NOWDOLLAR_FORMAT, balance));
                }
                else
                {
                    // When the balance is short, the classification and device details are hidden
                    // so only the shortfall message remains.
                    checkOutClassLayout.setVisibility(View.GONE);
                    deviceText.setVisibility(View.GONE);

                    // The second line of the shortfall message is added only when paying by cash
                    // is possible.
                    if (cashPrice >= 0)
                    {
                        notEnoughNowDollarText.setText(SettingLanguage.getLocalizedString("ve.purchase.nowdollar.insufficient.title") + "\n"
                                        + SettingLanguage.getLocalizedString("ve.purchase.nowdollar.insufficient2.title"));

                    }
                    else
                    {
                        notEnoughNowDollarText.setText(SettingLanguage.getLocalizedString("ve.purchase.nowdollar.insufficient.title"));
                    }
                    notEnoughNowDollarText.setVisibility(View.VISIBLE);
                }

            }
            else if (isPostPay)
            {
                // Postpaid: the NowDollar panels are hidden and the cash price is shown instead.
                paymentMethod = WebTVRequest.VEPaymentMethod.POSTPAID;

                nowDollarTitle.setVisibility(View.GONE);
                nowDollarBalanceLayout.setVisibility(View.GONE);
                newBalanceLayout.setVisibility(View.GONE);
                notEnoughNowDollarText.setVisibility(View.GONE);

                cashTitle.setVisibility(View.VISIBLE);
                // Shows the classification again, because an earlier short-balance prepaid pass
                // may have hidden it before a pay-with-cash click redraws.
                checkOutClassLayout.setVisibility(View.VISIBLE);

                cashTitle.setVisibility(View.VISIBLE);
                cashTitle.setText(SettingLanguage.getLocalizedString("ve.purchase.nowdollar.cash.title"));
                // E.g. cashPrice 45 shows "HKD $ 45".
                productPrice.setText("HKD " + String.format(MONEY_FORMAT, cashPrice));

            }

            nowDollarLayout.setVisibility(View.VISIBLE);

            // Only a prepaid purchase with too little balance gets the single-button layout;
            // postpaid always goes to password entry, whatever the balance.
            if (balance < 0 && !isPostPay)
            {
                vePWLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);

                Button veConfirmButton = (Button) v.findViewById(R.id.veConfirmButton);

                if (cashPrice >= 0)
                {
                    veConfirmButton.setText(SettingLanguage.getLocalizedString("ve.purchase.paywithcash.title"));
                    // Choosing to pay with cash switches to postpaid and redraws, which then lands
                    // in the password-entry branch.
                    veConfirmButton.setOnClickListener(new PayWithCashOnClickListener());
                }
                else
                {
                    veConfirmButton.setText(SettingLanguage.getLocalizedString("ve.purchase.exit"));
                    veConfirmButton.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            // The exit button just leaves the checkout screen.
                            getFragmentManager().popBackStack();
                        }
                    });
                }

            }
            else
            {
                buttonLayout.setVisibility(View.GONE);
                vePWLayout.setVisibility(View.VISIBLE);

                // This is the only place the password field is assigned; CheckOutOnClickListener
                // reads it on confirm.
                nowIDPasswordET = (EditText) v.findViewById(R.id.nowIDPassword);
                nowIDPasswordET.setHint(SettingLanguage.getLocalizedString("ve.purchase.password.entry.title"));

                Button veConfirmPWButton = (Button) v.findViewById(R.id.veConfirmPWButton);
                veConfirmPWButton.setText(SettingLanguage.getLocalizedString("ve.alert.confirm"));
                veConfirmPWButton.setOnClickListener(new CheckOutOnClickListener());
            }
        }
        else if (responseCode.equalsIgnoreCase("SUCCESS"))
        {
            // Success hides every purchase panel and password control, leaving the thank-you
            // layout.
            nowDollarTitle.setVisibility(View.GONE);
            nowDollarBalanceLayout.setVisibility(View.GONE);
            newBalanceLayout.setVisibility(View.GONE);
            notEnoughNowDollarText.setVisibility(View.GONE);

            buttonLayout.setVisibility(View.GONE);
            vePWLayout.setVisibility(View.GONE);

            nowDollarLayout.setVisibility(View.GONE);
            checkOutClassLayout.setVisibility(View.GONE);

            successLayout.setVisibility(View.VISIBLE);

            TextView successTitle = (TextView) v.findViewById(R.id.successTitle);
            successTitle.setText(SettingLanguage.getLocalizedString("ve.purchase.thankyou.title"));

            TextView successText = (TextView) v.findViewById(R.id.successText);

            String dt;
            // The SD/HD label here comes from PlayerControl, not from the isHD argument used on
            // the purchase screen.
            if (pc.isHD())
            {
                dt = SettingLanguage.getLocalizedString("ve.purchase.mobilehd.title");
            }
            else
            {
                dt = SettingLanguage.getLocalizedString("ve.purchase.mobilesd.title");
            }

            deviceText.setText(String.format(SettingLanguage.getLocalizedString("ve.purchase.formatter.deviceavalibility.success.text"), machineName, vpt));
            successText.setText(String.format(SettingLanguage.getLocalizedString("ve.purchase.formatter.success.text"), dt, productName));

            // The button layout hidden a few lines above is shown again to hold the play button.
            buttonLayout.setVisibility(View.VISIBLE);
            Button veConfirmButton = (Button) v.findViewById(R.id.veConfirmButton);
            veConfirmButton.setText(SettingLanguage.getLocalizedString("ve.purchase.success.play"));
            veConfirmButton.setOnClickListener(new PlayStoredPlayListOnClickListener());
        }

        // Closes the dialog opened by onResume, by veCheckOutFinished or by a confirm click.
        closeProgressDialog();
    }

    /**
     * Sends the purchase with the entered password and waits for veCheckOutFinished.
     */
    private class CheckOutOnClickListener implements View.OnClickListener
    {

        public void onClick(View v)
        {
            // Hide soft keyboard
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);

            if (nowIDPasswordET != null)
            {
                imm.hideSoftInputFromWindow(nowIDPasswordET.getWindowToken(), 0);
            }

            // The callback is registered before the request starts, so veCheckOutFinished reaches
            // this fragment.
            pc.setVECallback(pcCB);
            // Looks up the root category for this product so its icon path can go along with the
            // purchase.
            VEProgram.VECat dummyVECat = VEProgram.getInstance().getRootCatByEpisodeId(productId);

            String iconImagePath = dummyVECat.iconImagePath;

            // For a series, the first episode's name is used when both seriesId and that name are
            // present; otherwise the product name is used.
            String pn = (seriesId != null && seriesFirstEpisodeName != null) ? seriesFirstEpisodeName : productName;

            // The current NowDollar balance and the payment method chosen in setupView are passed
            // with the prices and the typed password.
            pc.checkOutVEMovieAndPlay(productId, seriesId,
                            cashPrice, cashPointPrice, NowIDLoginStatus.getInstance().getNowDollar(), 
                            isHD, nowIDPasswordET.getText().toString(), paymentMethod, isFree, false,
                            pn, iconImagePath);

            // The dialog stays up until the result redraws the screen through setupView.
            showProgressDialog(false);
        }
    }

    /**
     * Switches a short-balance prepaid purchase to cash payment and redraws at once.
     */
    private class PayWithCashOnClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            Log.d("PayWithCashOnClickListener", "CLICKED");
            isPostPay = true;
            paymentMethod = WebTVRequest.VEPaymentMethod.POSTPAID;
            setupView(getView());
        }
    }

    /**
     * Receives the checkout result from PlayerControl.
     */
    private class PlayerControlAPICallback implements PlayerControl.VECallback
    {
        public void veCheckOutFinished(String responseCode)
        {
            // The stored code decides which screen the following setupView calls draw.
            setResponseCode(responseCode);

            isFirstLanding = false;

            // The machine name is asked for again, so setupView runs once more when it arrives,
            // after the direct call below.
            WebTVRequest.GetMachineName gmn = WebTVRequest.getInstance().new GetMachineName(wtvCB);
            gmn.getMachineNameByUUID();
            showProgressDialog(false);

            // A wrong password shows an error dialog, and setupView then draws the password-entry
            // screen again.
            if (responseCode.equalsIgnoreCase("INVALID_CHECKOUT_PASSWORD"))
            {
                showErrorDialog("",
                                SettingLanguage.getLocalizedString("ve.purchase.password.error.text"), 
                                SettingLanguage.getLocalizedString("ve.details.payment.dialog.button.negative"));
            }
            setupView(getView());
        }
    }

    /**
     * Only didUpdateSession acts; it closes the progress dialog whether or not the update
     * succeeded.
     */
    private class NowPlayerAPICallback implements NowPlayerRequest.Callback
    {
        public void didUnbind(String responseCode)
        {
        }

        public void didUpdateSession(int refereshUpdateSessionTimeInterval, boolean isSuccess)
        {
            closeProgressDialog();
        }

        public void nowplayerError(String error)
        {
        }
    }

    /**
     * Replies from WebTVRequest; only errors and the machine name change this screen.
     */
    private class WebTVAPICallback implements WebTVRequest.Callback
    {
        public void didGetProductDetail(ArrayList<WebTVRequest.ProductDetail> productDetails)
        {
        }

        public void nowplayerError(String error)
        {
            // Closes the dialog so an error does not leave the screen blocked by it.
            closeProgressDialog();
        }

        public void didGetMachineNameByUUID(String machineName)
        {
            // Stored first so that setupView formats the device text with the new name.
            VECheckOutFragment.this.machineName = machineName;
            Log.d(TAG, VECheckOutFragment.this.machineName);
            // The reply can arrive when the fragment has no view, and setupView needs a view to
            // work on.
            if (getView() != null)
            {
                setupView(getView());
            }
        }

        public void didCheckParentalLock(String isPassed)
        {

        }
    }

    /**
     * Shows one negative button with no listener; pressing it just dismisses the dialog.
     */
    public void showErrorDialog(String title, String message, String btnContent)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        ad.setTitle(title);
        ad.setMessage(message);
        ad.setNegativeButton(btnContent, null);
        ad.show();
    }

    /**
     * Opens a dialog only when none is showing, so repeated calls across requests do not stack
     * dialogs.
     */
    private void showProgressDialog(boolean cancelable)
    {
        if (progressDialog == null || !progressDialog.isShowing())
        {
            progressDialog = ProgressDialog.show(
                            getActivity(),
                            SettingLanguage.getLocalizedString("progress.dialog.title"),
                            SettingLanguage.getLocalizedString("progress.dialog.message"));
            progressDialog.setCancelable(cancelable);
            // If a cancelable dialog is cancelled, the field is cleared the same way as a normal
            // close.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {

                @Override
                public void onCancel(DialogInterface dialog)
                {
                    closeProgressDialog();
                }
            });
        }
    }

    /**
     * Safe to call repeatedly; clearing the field lets showProgressDialog open a new dialog next
     * time.
     */
    private void closeProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Set on each result, before the request and result codes are checked.
        isActivityResult = true;

        // Request and result code 7: stored playlist is ready to be played
        if (requestCode == 7 &&
                        resultCode == 7)
        {
            // This path expects a non-null data intent carrying a "pin" extra.
            Bundle extras = data.getExtras();
            String pin = extras.getString("pin");

            // Play
            pc.playStoredPlaylist(pin);
            showProgressDialog(false);
        }
    }

    /**
     * The play button on the success screen.
     */
    private class PlayStoredPlayListOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Play
            pc.setVEPlayMovieCallback(pmCB);
            pc.playStoredPlaylist("");
            showProgressDialog(false);
        }
    }

    private class VEPlayMovieCallback implements PlayerControl.VEPlayMovieCallback
    {
        /**
         * Marks that playback has started, so the next onResume leaves this screen, and closes the
         * dialog opened for playback.
         */
        public void veMovieReady()
        {
            movieStarted = true;
            closeProgressDialog();
        }
    }
}
