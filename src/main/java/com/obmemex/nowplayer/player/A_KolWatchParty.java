package com.obmemex.nowplayer.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obmemex.nowplayer.databinding.AKolPlayerContainerBinding;
import com.obmemex.nowplayer.view.share.BaseActivity;

/**
 * Stand-in for the KOL watch party room, which is another program (a Flutter room) hosted in a FlutterView: the page
 * says so (a_kol_player_container). Leaving it returns the room's channel as "checkout_channel", so the player plays
 * that channel again.
 */
public class A_KolWatchParty extends BaseActivity {
    public static final String KEY_CHANNEL_ID = "kol_channel_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dontLoad) return;
        setContentView(AKolPlayerContainerBinding.inflate(getLayoutInflater()).getRoot());
    }

    @Override
    public void onBackPressed() {
        String channelId = getIntent().getStringExtra(KEY_CHANNEL_ID);
        setResult(Activity.RESULT_OK, channelId == null ? null : new Intent().putExtra("checkout_channel", channelId));
        super.onBackPressed();
    }

    @Override
    protected void refreshUI(boolean isLanguageChange) {
    }
}
