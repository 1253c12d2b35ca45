/*
 * Holds the integer ids that data binding uses for the all-properties entry and for viewModel.
 */
package com.obmemex.nowplayer;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
