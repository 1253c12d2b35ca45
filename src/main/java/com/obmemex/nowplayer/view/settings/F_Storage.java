/*
 * Lets the user pick internal or external storage for downloads. On each resume it hides the
 * external option and its divider when CacheHelper reports external storage disabled, and
 * otherwise checks the button matching the saved choice. Selecting a button saves the choice
 * through CacheHelper.setUserStorage. Picking external first checks write permission; when that is
 * missing, it requests the permission with code 10 and saves nothing.
 */
package com.obmemex.nowplayer.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.util.CacheHelper;
import com.obmemex.nowplayer.helper.util.PermissionHelper;
import com.obmemex.nowplayer.view.share.BaseFragment;

public class F_Storage extends BaseFragment implements View.OnClickListener {

                                     // ========================================================================
  private RadioGroup rgStorage;
  private View vDivider;
  private RadioButton btnExternal;
  private RadioButton btnInternal;

                                     // ========================================================================
  public static F_Storage newInstance() {
    F_Storage instance = new F_Storage();
    return instance;
  }                                  // newInstance
                                     // ========================================================================
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.f_storage_selector, container, false);
    initView(view);
    return view;
  }                                  // onCreateView

  @Override
  public void onResume() {
    super.onResume();
    fillLayout();
  }                                  // onResume
                                     // ========================================================================
  private void initView(View v) {
    vDivider = v.findViewById(R.id.v_divider);
    btnInternal = (RadioButton) v.findViewById(R.id.btn_internal);
    btnExternal = (RadioButton) v.findViewById(R.id.btn_external);
    rgStorage = (RadioGroup) v.findViewById(R.id.rg_storage);

    // This fires for user taps and also when fillLayout's setChecked changes the checked button,
    // so a resume can save the choice again.
    rgStorage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.btn_external:
          // Returns before saving when permission is not yet granted, so the stored choice stays
          // as it was.
          if (!checkPermission()) return;
          CacheHelper.setUserStorage(true);
          break;
        case R.id.btn_internal:
          CacheHelper.setUserStorage(false);
          break;
        default:
          break;
        }
      }
    });
  }

  private void fillLayout() {
    getLifecycleActivity().setTitle(R.string.setting_download_location);
    // With external storage unavailable, internal is forced and the external option can neither be
    // seen nor clicked.
    if (!CacheHelper.isExternalStorageEnabled()) {
      btnExternal.setVisibility(View.GONE);
      btnExternal.setClickable(false);
      btnInternal.setChecked(true);
    } else {
      btnExternal.setVisibility(View.VISIBLE);
      btnExternal.setClickable(true);
      boolean useSDCard = CacheHelper.getUserStorage();
      if (useSDCard) {
        btnExternal.setChecked(true);
      } else {
        btnInternal.setChecked(true);
      }
    }
    // The divider follows the external button, so it disappears together with it.
    vDivider.setVisibility(btnExternal.getVisibility());
  }

  /**
   * Returns the grant state at the time of the call. The request it may start does not save the
   * choice for this tap.
   */
  private boolean checkPermission() {
    boolean isGranted = CacheHelper.isPermissionGranted(getLifecycleActivity());
    if(!isGranted) {
      PermissionHelper.requestPermissions(getLifecycleActivity(), 10,
        "android.permission.WRITE_EXTERNAL_STORAGE");
    }
    return isGranted;
  }

  @Override
  public void onClick(View v) {
    // Back and done are ignored while offline; the popup is shown instead.
    if (NavigationHelper.chkAndShowOfflinePopup()) return;
    switch (v.getId()) {
    case R.id.btn_back:
    case R.id.btn_done:
      getLifecycleActivity().onBackPressed();
      break;
    default:
      break;
    }
  }                                  // onClick

}
