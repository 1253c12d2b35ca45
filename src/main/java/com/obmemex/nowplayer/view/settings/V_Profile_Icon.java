/*
 * Draws a profile avatar inside a constraint layout inflated from v_profile_icon. The background
 * is an asset PNG loaded by Glide, named from a colour id plus, for child profiles, a shape id.
 * The content is the uppercase first letter of the name, a smile face, or nothing. The setters
 * store state in the four fields and, unless nothing changed, call updateIcon, which redraws all
 * three image views from that state. setAsAddUser draws a tinted circle and a plus sign straight
 * into the views and leaves the fields untouched.
 */
package com.obmemex.nowplayer.view.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;

/**
 * A Profile ICON.
 */
public class V_Profile_Icon extends ConstraintLayout {
    /**
     * Colour part of the background asset name; updateIcon starts building the name from this
     * value.
     */
    private String iconId;
    /**
     * Shape part of the asset name; the setters keep it null whenever the profile is not a child
     * profile.
     */
    private String iconId2;
    private boolean isChildProfile = false;
    /**
     * Holds only the uppercase first letter of the name, or "" when there is no name.
     */
    private String profileName = "";

    public V_Profile_Icon(Context context) {
        super(context);

        AppUtil.loadViewFromXML(this, context, R.layout.v_profile_icon);
    }

    public V_Profile_Icon(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppUtil.loadViewFromXML(this, context, R.layout.v_profile_icon);
    }

    /**
     * Inflates the layout first, because setData ends in updateIcon, which looks up the child
     * views by id.
     */
    public V_Profile_Icon(Context context, boolean isChildProfile, String profileName, String iconId, String iconId2) {
        super(context);

        AppUtil.loadViewFromXML(this, context, R.layout.v_profile_icon);
        setData(isChildProfile, profileName, iconId, iconId2);
    }

    public void setData(boolean isChildProfile, String profileName, String iconId, String iconId2) {
        this.isChildProfile = isChildProfile;
        this.iconId = iconId;
        // A child profile with no shape falls back to SHAPE_NAME_BASE + "1". An adult profile
        // drops any shape, so its background is the colour alone.
        if (this.isChildProfile) {
            if (TextUtils.isEmpty(iconId2))
                iconId2 = V_Profile_Icon.SHAPE_NAME_BASE + "1";
        } else {
            iconId2 = null;
        }
        this.iconId2 = iconId2;
        // Only the first character is kept, uppercased; for example "anna" becomes "A".
        if (TextUtils.isEmpty(profileName))
            this.profileName = "";
        else
            this.profileName = profileName.substring(0, 1).toUpperCase();

        updateIcon();
    }

    public final static String COLOR_NAME_BASE = "color0";
    public final static String SHAPE_NAME_BASE = "shape0";
    public final static String ICON_FILE_PATH = "file:///android_asset/profile_icon/%s.png";

    /**
     * A null profile draws an adult icon with no name and colour COLOR_NAME_BASE + "1". A profile
     * counts as a child when its type equals "KID", ignoring case.
     */
    public void setData(WebTVAPIModels.NPXMupProfileModel profile){
        if(profile == null){
            setData(false, "", COLOR_NAME_BASE+"1",null);
        } else {
            setData("KID".equalsIgnoreCase(profile.type), profile.name, profile.iconId, profile.iconId2);
        }
    }

    /**
     * Returns before touching iconId2 when the flag is unchanged, so the shape passed in is
     * ignored in that case.
     */
    public void setChildProfile(boolean isChildProfile, String iconId2) {
        if (this.isChildProfile == isChildProfile)
            return;

        this.isChildProfile = isChildProfile;
        if (this.isChildProfile) {
            if (TextUtils.isEmpty(iconId2))
                iconId2 = V_Profile_Icon.SHAPE_NAME_BASE + "1";
        } else {
            iconId2 = null;
        }
        this.iconId2 = iconId2;

        updateIcon();
    }

    public void setProfileName(String name) {
        String newName;
        if (TextUtils.isEmpty(name))
            newName = "";
        else
            newName = name.substring(0, 1).toUpperCase();

        // Compares only the derived letter, so changing "Anna" to "Alex" keeps "A" and skips the
        // redraw.
        if (TextUtils.equals(newName, this.profileName))
            return;

        this.profileName = newName;
        updateIcon();
    }

    public void setIconColor(String iconId) {
        this.iconId = iconId;

        updateIcon();
    }

    public void setIconShape(String iconId2) {
        // Adult profiles never keep a shape, even when one is passed in.
        if(!this.isChildProfile)
            iconId2 = null;
        this.iconId2 = iconId2;

        updateIcon();
    }

    /**
     * Rebuilds the background and the content from the current fields. It needs the inflated
     * layout for its findViewById calls.
     */
    private void updateIcon() {
        // icon background
        ImageView ivBg = findViewById(R.id.iv_bg);
        StringBuilder sb = new StringBuilder(iconId);
        if (isChildProfile && !TextUtils.isEmpty(iconId2))
            sb.append("_").append(iconId2);
        Glide.with(getContext()).load(Uri.parse(String.format(ICON_FILE_PATH, sb))).into(ivBg);


        ImageView ivSmile = findViewById(R.id.iv_profile);
        ImageView ivName = findViewById(R.id.iv_name);

        // ICON content
        if (TextUtils.isEmpty(profileName)) { // no name: smile face, except for child profiles
            ivName.setImageDrawable(null);
            ivName.setVisibility(GONE);
            // A child profile without a name shows only the background.
            if (isChildProfile) {
                ivSmile.setImageDrawable(null);
                ivSmile.setVisibility(GONE);
            } else {
                ivSmile.setImageResource(R.drawable.ic_smile);
                ivSmile.setVisibility(VISIBLE);
            }
        } else {
            ivSmile.setVisibility(GONE);
            ivName.setVisibility(VISIBLE);

            // The letter is drawn as a round drawable with a transparent fill and black Roboto
            // Bold text, so the Glide background shows through.
            TextDrawable nameDrawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.BLACK)
                    .useFont(ResourcesCompat.getFont(getContext(),R.font.roboto_bold))
                    .endConfig()
                    .buildRound(profileName,Color.TRANSPARENT);

            ivName.setImageDrawable(nameDrawable);
        }
    }

    /**
     * An iconColor of -1 leaves the white circle untinted. mutate() gives this view its own
     * drawable state, so the tint does not reach other users of the same resource. Any later
     * setter redraws the profile over this state.
     */
    public void setAsAddUser(int iconColor) {
        ImageView ivSmile = findViewById(R.id.iv_profile);
        ImageView ivName = findViewById(R.id.iv_name);

        Drawable drawable = getResources().getDrawable(R.drawable.white_circle);
        if(iconColor != -1)
            drawable.mutate().setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

        final ImageView ivCircle = findViewById(R.id.iv_bg);
        ivCircle.setImageDrawable(drawable);
        ivName.setImageDrawable(null);
        ivName.setVisibility(GONE);
        ivSmile.setVisibility(VISIBLE);
        ivSmile.setImageResource(R.drawable.ic_plus);
    }
}
