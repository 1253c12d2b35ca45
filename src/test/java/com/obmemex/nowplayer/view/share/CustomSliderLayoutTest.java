/*
 * Drives the landing banner slider under Robolectric. Three text pages are added to the slider
 * inflated from the banner cell layout. A page-change listener records each selected position, and
 * the custom indicator's dots are read back as a string of selection flags. The test jumps to the
 * last page, clicks it, and then lets the main looper run for one auto-cycle duration, checking
 * that the listener, the dots and the click all follow the position and that the cycle wraps to
 * the first page.
 */
package com.obmemex.nowplayer.view.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.obmemex.nowplayer.databinding.CellLandingBannerBinding;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The landing slider: its pages, its dots and its listener follow a new position and the auto cycle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomSliderLayoutTest {

  /**
   * A bare slider page whose view is a TextView with its text. The test relies on bindEventAndShow
   * to route that view's click to the listener given by setOnSliderClickListener.
   */
  static class Page extends BaseSliderView {
    final String text;
    Page(Context context, String text) { super(context); this.text = text; }
    @Override public View getView() {
      TextView v = new TextView(getContext());
      v.setText(text);
      bindEventAndShow(v, new ImageView(getContext()));
      return v;
    }
  }

  @Test
  public void pagesDotsAndListenerFollowThePosition() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    CellLandingBannerBinding b = CellLandingBannerBinding.inflate(activity.getLayoutInflater());
    activity.setContentView(b.getRoot());
    CustomSliderLayout slider = b.sliderLayout;
    List<Integer> selected = new ArrayList<>();
    slider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
      @Override public void onPageScrolled(int i, float v, int i1) {}
      @Override public void onPageSelected(int i) { selected.add(i); }
      @Override public void onPageScrollStateChanged(int i) {}
    });
    List<BaseSliderView> clicked = new ArrayList<>();
    // Each page's click listener is clicked::add, so a click appends the page object itself, which
    // is later cast back to Page to read its text.
    for (int i = 0; i < 3; i++) slider.addSlider(new Page(activity, "page " + i).setOnSliderClickListener(clicked::add));
    slider.setCustomIndicator(b.customIndicator);
    slider.setDuration(1000);

    slider.setCurrentPosition(2);
    // setCurrentPosition posts its work to the main looper, so nothing is recorded until the
    // looper is idled.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("[2]", selected.toString());
    assertEquals(3, b.customIndicator.getChildCount());
    // There is one dot per page, and after the move to position 2 only the third dot is selected.
    assertEquals("false false true ", dots(b));
    View page2 = find(slider, "page 2");
    page2.performClick();
    assertEquals(1, clicked.size());
    assertEquals("page 2", ((Page) clicked.get(0)).text);

    // the auto cycle goes on from the last page to the first
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    // The idle lasts the 1000 ms given to setDuration, which fires exactly one cycle step. From
    // the last of three pages that step goes to 0, so the listener has 2 then 0 and the selection
    // moves to the first dot.
    assertEquals("[2, 0]", selected.toString());
    assertEquals("true false false ", dots(b));
  }

  /**
   * Appends each indicator child's isSelected in order, each followed by a space. For example,
   * three dots with the third selected read "false false true ".
   */
  private static String dots(CellLandingBannerBinding b) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < b.customIndicator.getChildCount(); i++) s.append(b.customIndicator.getChildAt(i).isSelected()).append(' ');
    return s.toString();
  }

  /**
   * Looks only at the pager's current child views and matches on TextView text. A page that is
   * absent throws an AssertionError naming that text, rather than returning null.
   */
  private static View find(CustomSliderLayout slider, String text) {
    for (int i = 0; i < slider.mViewPager.getChildCount(); i++) {
      View v = slider.mViewPager.getChildAt(i);
      if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
    }
    throw new AssertionError(text + " is not among the pager's pages");
  }
}
