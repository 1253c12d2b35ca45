/*
 * Settings screen fragment: on every resume it hides its root, refreshes the session through
 * NowIDClient, and then fills the rows, the mobile-data and push switches, and the mature-lock and
 * history switches from preferences, the session and server replies. Six clickable rows are built
 * once in initView into a SparseArray keyed by view id. Row clicks either swap in a named sub-page
 * through the hosting settings activity or open another activity for a result. onActivityResult
 * then uses the request code to rerun the matching UI update. The real mature-lock and history
 * states live in two boolean fields, and the switches are set from them.
 */
package com.obmemex.nowplayer.view.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.CacheHelper;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.ondemand.A_ParentalControl;
import com.obmemex.nowplayer.view.share.A_NowIDBinding;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderSQP;
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion;

import java.text.DecimalFormat;

public class F_Setting extends BaseFragment implements View.OnClickListener {
                                     // ========================================================================
  private static final int REQ_TV_BOX = 831;
  private static final int REQ_TV_BOX_LOGIN = 832;
                                     // ========================================================================
  private View rootView;
  private Switch switchMobileData, switchPush;
  private Switch switchMatureLock, switchEnableHistory;
  private View vMatureLock, vEnableHistory;
  private TextView tvVersion, tvNowIdTips;
  /**
   * Last known mature-content lock state. The switch click handler reads it to choose between
   * opening parental control to unlock and sending a lock request directly.
   */
  private boolean isMatureContentLocked;
  /**
   * Last known history setting. A toggle request sends its negation, and the field flips only when
   * that call succeeds.
   */
  private boolean isEnableHistory;
                                     // ========================================================================
  private SparseArray<Holder_SettingRow> rows;
  /**
   * Must stay in the same order and length as title_ids, because fillLayout pairs them by index;
   * for example index 3 pairs btn_setting_nowid with setting_now_id.
   */
  private int[] row_ids = {
      R.id.btn_setting_language,
      R.id.btn_setting_memory,
      R.id.btn_setting_tma,
      R.id.btn_setting_nowid,
      R.id.btn_setting_box,
      R.id.btn_setting_dollar
  };
  private int[] title_ids = {
      R.string.setting_language,
      R.string.setting_download_location,
      R.string.more_pl_settings,
      R.string.setting_now_id,
      R.string.setting_your_box,
      R.string.setting_dollar_balance
  };
  /**
   * Decides which host activity class showPage expects.
   */
  private boolean isTablet;
                                     // ========================================================================
  public static F_Setting newInstance() {
    return new F_Setting();
  }                                  // newInstance
                                     // ========================================================================
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Detect Tablet Layout
    isTablet = AppUtil.isTablet();
    rootView = (ViewGroup) inflater.inflate(R.layout.f_setting, container, false);

    // Listeners and row holders are set up here, before onResume calls fillLayout, which needs
    // them.
    initView(rootView);
    return rootView;
  }                                  // onCreateView

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so returning from a sub-page or a result activity shows fresh values.
    fillLayout();
  }                                  // onResume
                                     // ========================================================================
  private void initView(View v) {
    if (NPXUtil.isOverseaMode()) {
      v.findViewById(R.id.ll_hide_if_oversea_1).setVisibility(View.GONE);
      v.findViewById(R.id.ll_hide_if_oversea_2).setVisibility(View.GONE);
    }
                                     // ------------------------------------------------------------------------
    // load rows
    rows = new SparseArray<>();
    // Each holder finds its title, value and aux views under its own row id. The fragment is the
    // click listener for every row, and onClick dispatches by id.
    for (int row_idx = 0; row_idx < row_ids.length; row_idx++) {
      Holder_SettingRow row = new Holder_SettingRow(v, row_ids[row_idx]);
      row.view.setOnClickListener(this);
      rows.append(row_ids[row_idx], row);
    }                                // for row_id
                                     // ------------------------------------------------------------------------
    vMatureLock =  v.findViewById(R.id.v_mature_lock);
    switchMobileData = v.findViewById(R.id.switch_mobile_data);
    switchMobileData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When offline, the toggle is flipped back so it keeps showing the stored value, and
        // nothing is saved.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
          switchMobileData.setChecked(!switchMobileData.isChecked());
          return;
        }
        // Both the preference and the downloader are updated, so the next fillLayout reads back
        // the same value the downloader uses.
        pref.putBool("is_mobile_data_allowed", isChecked);
        NMAFStreamDownloaderSQP.getSharedInstance().setAllowCellularDownload(isChecked);
      }
    });

    switchPush = v.findViewById(R.id.switch_notification);
    switchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (NavigationHelper.chkAndShowOfflinePopup()) {
          switchPush.setChecked(!switchPush.isChecked());
          return;
        }
        // fillLayout calls setChecked with isPushAlertOn(), which also fires this listener. This
        // check returns early in that case, so no server call is made when nothing changed.
        if (NowIDClient.getInstance().isPushAlertOn() == isChecked) {
          return;
        }
        NowIDClient.getInstance().setPushAlert(cleverTapAPI, isChecked);
        pref.putBool("is_push_allow", isChecked);
      }
    });

    switchMatureLock = v.findViewById(R.id.switch_mature_lock);
    // A click listener is used rather than a checked-change listener, so the setChecked calls from
    // fillLayout and from callbacks do not re-enter this logic.
    switchMatureLock.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // When requiredLogin returns true, nothing else happens here. Request code 1016 is handled
        // in onActivityResult, which calls updateTvBoxUI(true) on RESULT_OK.
        if (requiredLogin(1016)) {

        }
        else if (isMatureContentLocked) {
          // Unlocking goes through A_ParentalControl with request code 1206. A RESULT_OK there
          // clears the flag and unchecks the switch.
          NavigationHelper.startActivityForResult(getLifecycleActivity(), F_Setting.this, A_ParentalControl.class,
            "Half_In_PadparentalControlSettingOff", 1206);
        }
        else if (NowIDClient.getInstance().isLoggedIn()) {
          // Locking needs no extra step. The flag and switch are set only when the server call
          // succeeds.
          apiManager.setMatureContentLock(true, new M_APICallback<Object>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Object response) {
              if (is_offline || is_fail) {

              } else {
                isMatureContentLocked = true;
                switchMatureLock.setChecked(true);
              }
            }
          });
        }
      }
    });

    vEnableHistory =  v.findViewById(R.id.v_enable_history);
    switchEnableHistory = v.findViewById(R.id.switch_enable_history);
    switchEnableHistory.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Two login checks, with codes 1017 and 1116. Each one's RESULT_OK case in
        // onActivityResult calls updateHistorySwitch.
        if (requiredLogin(1017)) {

        }
        else if (requiredLogin(1116)) {

        }
        else {
          // The request sends the opposite of the stored state. For example, if isEnableHistory is
          // true, false is sent. On success the flag becomes false and the switch is unchecked; on
          // failure the switch is set back to checked.
          apiManager.setEnableHistory(!isEnableHistory, new M_APICallback<Object>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Object response) {
              if (is_offline || is_fail) {
                if (switchEnableHistory != null) {
                  switchEnableHistory.setChecked(isEnableHistory);
                }
              } else {
                isEnableHistory = !isEnableHistory;
                if (switchEnableHistory != null) {
                  switchEnableHistory.setChecked(isEnableHistory);
                }
              }
            }
          });
        }
      }
    });
                                     // ------------------------------------------------------------------------
    tvVersion = v.findViewById(R.id.tv_setting_version_value);
    tvNowIdTips = v.findViewById(R.id.tv_setting_nowid_tips);
  }                                  // initView

  private void fillLayout() {
    // The root stays hidden and a spinner is shown on the parent until the session refresh
    // completes. getView() is non-null here because onCreateView has already run.
    rootView.setVisibility(View.INVISIBLE);           // Clear UI; show again when all done
    NavigationHelper.showSpinner((ViewGroup)getView().getParent());
                                     // ------------------------------------------------------------------------
    NowIDClient.getInstance().updateSession(true, new M_APICallback<Object>() {

      @Override
      public void completion(boolean is_offline, boolean is_fail, Object response) {
        // The spinner is hidden and the root made visible before the isAdded check, so the screen
        // is restored even if the fragment has since detached.
        NavigationHelper.hideSpinner();
        rootView.setVisibility(View.VISIBLE); // OK; Show the GUI
                          // ----------------------------------------------------------------------
        String lang = LanguageUtil.getCurrentLanguage();
        if (getLifecycleActivity() != null) getLifecycleActivity().setTitle(R.string.setting);
                          // ----------------------------------------------------------------------
        if (!isAdded()) return;
        // update data && ui
        boolean isAllow3g4gDownload = pref.getBool("is_mobile_data_allowed", false);
        boolean isPushAllow = NowIDClient.getInstance().isPushAlertOn();
        boolean isUserStorage = CacheHelper.getUserStorage();
        // isLogin
        boolean isLogin = NowIDClient.getInstance().isLoggedIn();

                                      // ----------------------------------------------------------------------
        // NowDollar
        float nowDollar = NowIDClient.getInstance().getNowDollarBalance();
                          // ----------------------------------------------------------------------
        switchMobileData.setChecked(isAllow3g4gDownload);
        switchPush.setChecked(isPushAllow);
                          // ----------------------------------------------------------------------
        for (int idx=0; idx<row_ids.length; idx++) {
          rows.get(row_ids[idx]).tvTitle.setText(tryGetString(title_ids[idx]));
        }
        // Only the exact code "en" shows English; any other language code shows Chinese.
        rows.get(R.id.btn_setting_language).tvValue.setText(getText(
          "en".equals(lang) ? R.string.english : R.string.chinese));
        rows.get(R.id.btn_setting_memory).tvValue.setText(getText(
          (isUserStorage ? R.string.setting_sdcard_memory : R.string.setting_phone_memory)));
        // The pattern "0.##" drops trailing zeros and keeps at most two decimals: 12.5 becomes
        // "$12.5", 3.0 becomes "$3", and 0.456 becomes "$0.46".
        rows.get(R.id.btn_setting_dollar).tvValue.setText("$" + new DecimalFormat("0.##").format(nowDollar));
        // The top-up hint appears only when the balance is exactly zero.
        rows.get(R.id.btn_setting_dollar).tvAux.setText((nowDollar==0f ? tryGetString(R.string.setting_top_up_now) : ""));
        rows.get(R.id.btn_setting_nowid).tvValue.setText(isLogin ? NowIDClient.getInstance().getNowId() :
            tryGetString(R.string.setting_login));
        tvVersion.setText("7.28.1");
        // Login decides the visibility of the dollar and box rows here. updateTvBoxUI then sets
        // the dollar row again from the binding state.
        rows.get(R.id.btn_setting_dollar).view.setVisibility(// Toggle NowDollar line visibility
                   isLogin ? View.VISIBLE : View.GONE);
        rows.get(R.id.btn_setting_box).view.setVisibility(
            isLogin ? View.VISIBLE : View.GONE);
        // These run after the row visibilities are set, because updateTvBoxUI copies the box and
        // dollar row visibility onto their divider lines.
        updateHistorySwitch();
        updateTvBoxUI(false);
      }                              // completion
    });                              // updateSession
  }                                  // fillLayout

  @Override
  public void onClick(View v) {
    // Every click is blocked while offline, and the popup tells the user why.
    if (NavigationHelper.chkAndShowOfflinePopup()) return;            // Offline; popup shown
                                     // ------------------------------------------------------------------------
    switch (v.getId()) {
      case R.id.btn_done:
        if (getLifecycleActivity() != null)
          getLifecycleActivity().onBackPressed();
        break;
      case R.id.btn_setting_language:
        // Sub-pages are opened by name through showPage, which forwards to the host activity's
        // showFragment.
        showPage("SettingLanguage");
        break;
      case R.id.btn_setting_memory:
        showPage("SettingStorage");
        break;
      case R.id.btn_setting_box:
        showTVBox();
        break;
      case R.id.btn_setting_nowid:
        showPage("NowIDLanding");
        break;
      case R.id.btn_setting_dollar:
        showPage("NowDollar");
        break;
      case R.id.btn_setting_tma:
        showPage("PL_Setting");
        break;
      default:
        break;
    }
  }                                  // onClick

  /**
   * The history toggle is offered only to a logged-in user whose FSA is bound. In that case the
   * current value is fetched from the server; otherwise the toggle is hidden.
   */
  private void updateHistorySwitch() {
    boolean canEnableHistory = NowIDClient.getInstance().isLoggedIn()&& NowIDClient.getInstance().isFSABound();
    if (!canEnableHistory) {
      vEnableHistory.setVisibility(View.GONE);           // Hide Enable History Toggle
      rootView.findViewById(R.id.dv_enable_history).setVisibility(
          isEnableHistory ? View.VISIBLE: View.GONE        // Hide Enable History Divisor Line
      );
    } else {
      vEnableHistory.setVisibility(View.VISIBLE);        // Show Enable History Toggle
      apiManager.getEnableHistory(new M_APICallback<Boolean>() {
        @Override
        public void completion(boolean is_offline, boolean is_fail, Boolean response) {
          // Either flag being set hides the toggle again; both operands are always evaluated.
          if (is_offline | is_fail) {
            vEnableHistory.setVisibility(View.GONE);     // Hide Enable History Toggle
            rootView.findViewById(R.id.dv_enable_history).setVisibility(
                isEnableHistory ? View.VISIBLE: View.GONE    //  Hide Divisor Line
            );
          } else {
            // A successful reply with a null body is treated as history enabled.
            isEnableHistory = response != null ? response : true;
            if (switchEnableHistory != null) {
              switchEnableHistory.setChecked(isEnableHistory);
            }
          }
        }
      });
    }
  }

  /**
   * startDisableLock is true only after a successful 1016 login. The user is then sent straight to
   * parental control if the lock turns out to be on.
   */
  private void updateTvBoxUI(final boolean startDisableLock) {
    boolean hasBootCard = NowIDClient.getInstance().isFSABound();
    boolean isLogin = NowIDClient.getInstance().isLoggedIn();
    NowIDClient.getInstance().getNowDollarBalance();
    if (isLogin) {
      apiManager.getMatureContentLock(new M_APICallback<Boolean>() {
        @Override
        public void completion(boolean is_offline, boolean is_fail, Boolean response) {
          // Any failure or missing value is treated as locked. For example, an offline reply
          // checks the switch and, with startDisableLock true, opens A_ParentalControl.
          if (is_offline || is_fail || response == null) {
            isMatureContentLocked = true;
          } else {
            isMatureContentLocked = response;
          }
          switchMatureLock.setChecked(isMatureContentLocked);
          if (startDisableLock && isMatureContentLocked) {
            NavigationHelper.startActivityForResult(getLifecycleActivity(), F_Setting.this,
              A_ParentalControl.class, 1206);
          }
        }
      });
    } else {
      // A logged-out user always sees the lock switch as on.
      switchMatureLock.setChecked(true);
    }

    // TVBox=NowDollar Tips
    rows.get(R.id.btn_setting_box).tvValue.setText(
        hasBootCard ? NowIDClient.getInstance().getFsa() : getText(R.string.your_box_not_connected)
    );
    // The box divider mirrors the box row, whose visibility fillLayout set from login state.
    rootView.findViewById(R.id.dv_box).setVisibility(rows.get(R.id.btn_setting_box).view.getVisibility());
    // The dollar row is shown only when an FSA is bound, which overrides the login-based setting
    // from fillLayout.
    rows.get(R.id.btn_setting_dollar).view.setVisibility(             // Toggle NowDollar line visibility
      hasBootCard ? View.VISIBLE : View.GONE
    );
    rootView
      .findViewById(R.id.dv_dollar).setVisibility(rows.get(R.id.btn_setting_dollar).view.getVisibility());
    // Wait for the STB update off the main thread, then toggle the TMA row
    new UpdateStbAsyncTask().execute(rootView);

    // NowID Tips
    int msgid = !isLogin   ? R.string.setting_login_tips :
                 hasBootCard ? R.string.setting_dollar_tips : R.string.setting_box_tips ;
    // Tip choice: not logged in gives the login tip; logged in with a bound FSA gives the dollar
    // tip; logged in without one gives the box tip.
    String tips = tryGetString(msgid);
    tvNowIdTips.setText(tips);
  }                                  // updateTVBoxUI


  private void showTVBox() {
    final Activity act = getLifecycleActivity();
    // When not logged in, login is requested with REQ_TV_BOX_LOGIN. Its RESULT_OK calls showTVBox
    // again, which then takes this branch.
    if (NowIDClient.getInstance().isLoggedIn()) {        // Logged in; Put "Your TV Box" function
      NavigationHelper.startActivityForResult(act, A_NowIDBinding.class,
                                              "TvBox", REQ_TV_BOX);
    } else {
      requiredLogin(REQ_TV_BOX_LOGIN);                   // Not logged in?
    }
  }                                  // showTVBox

  @Override
  public void onActivityResult(int reqCode, int resCode, Intent data) {
    super.onActivityResult(reqCode, resCode, data);
    // Each code matches one sent from this fragment; most cases act only on RESULT_OK.
    switch (reqCode) {
    case 1016:
      if (resCode == Activity.RESULT_OK) {
        updateTvBoxUI(true);
      }
      break;
      case 1116:
        if (resCode == Activity.RESULT_OK) {
          updateHistorySwitch();
        }
        break;
    case REQ_TV_BOX:
      // Runs for any result code, since binding may have changed on the way back. The session is
      // refreshed before the box row and tips are redrawn.
      NowIDClient.getInstance().updateSession(new M_APICallback<Object>() {
                            // refresh the session after returning from binding
        @Override
        public void completion(boolean is_offline, boolean is_fail, Object response) {
          updateTvBoxUI(false);
        }
      });
      break;
    case REQ_TV_BOX_LOGIN:
      if (resCode == Activity.RESULT_OK) {
        showTVBox();
      }
      break;
    // A successful parental-control pass turns the lock off locally without another server call.
    case 1206:
      if(resCode == Activity.RESULT_OK) {
        isMatureContentLocked = false;
        switchMatureLock.setChecked(false);
      }
      break;
    case 1017:
      if(resCode == Activity.RESULT_OK) {
        updateHistorySwitch();
      }

      break;


    default:
      break;
    }
  }                                  // onActivityResult

  /**
   * Nothing happens if the host activity is not the class expected for the current layout.
   */
  private void showPage(String aPageName) {
    if (isTablet) {
      if (getLifecycleActivity() instanceof A_Settings_Tab) {
        ((A_Settings_Tab)getLifecycleActivity()).showFragment(aPageName);
      }
    } else {
      if (getLifecycleActivity() instanceof A_Settings) {
        ((A_Settings)getLifecycleActivity()).showFragment(aPageName);
      }
    }
  }
                   // ========================================================================
  @Override
  public void onDestroyView() {
    super.onDestroyView();
                   // ------------------------------------------------------------------------
    // Release Views and high-memory-cost objects here
    rows.clear();
    switchMobileData = null;
    switchPush = null;
                   // ------------------------------------------------------------------------
    System.gc();
  }                                // onDestroyView
                   // ========================================================================
  private static class UpdateStbAsyncTask extends AsyncTask<View, Void, Void> {
    private View root;

    @Override
    protected Void doInBackground(View... params) {
      root = params[0];
      while (STBRemoteUtil.getSharedInstance().isUpdating()) {
        try { Thread.sleep(100); } catch (InterruptedException ex) { break; }
      }
      return null;
    }                                // doInBackground

    @Override
    protected void onPostExecute(Void avoid) {
      NMAFSTBCompanion.Device dev = STBRemoteUtil.getSharedInstance().getCurrentDevice();
      boolean isAndroidBox = true;   // tma is available for U3 and android boxes
      // With no current device, or one that is neither U3 nor Android, the TMA row and its divider
      // are hidden.
      if (dev == null || !(dev.isU3Stb || dev.isAndroidStb)) {
        isAndroidBox = false;
      }

      root.findViewById(R.id.dv_tma).setVisibility(isAndroidBox ? View.VISIBLE : View.GONE);
      root.findViewById(R.id.btn_setting_tma).setVisibility(isAndroidBox ? View.VISIBLE : View.GONE);
      // The reference is dropped after use, so the finished task does not keep the view tree.
      root = null;
    }                                // onPostExecute
  }                                  // UpdateStbAsyncTask
                   // ========================================================================
  class Holder_SettingRow {          // to display a row in setting page
                                     // ------------------------------------------------------------------------
    View view;
    TextView tvTitle;                // eg. "NowID"
    TextView tvValue;                // eg. the NOW ID or the NowDollar balance
    /**
     * Only the dollar row writes to it, with the top-up hint.
     */
    TextView tvAux;

    Holder_SettingRow(View root, int rid) {
      view = root.findViewById(rid);
      tvTitle = view.findViewById(R.id.tv_title);
      tvValue = view.findViewById(R.id.tv_value);
      tvAux = view.findViewById(R.id.tv_aux);
    }                                // Holder_SettingRow
  }                                  // Holder_SettingRow

}                                    // class F_Setting
