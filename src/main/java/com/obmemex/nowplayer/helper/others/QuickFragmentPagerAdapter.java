/*
 * Supplies pager pages built from an array of fragment classes and tab titles. getItem first looks
 * for a fragment already held under the class's simple name. If none is found it creates one:
 * F_Download through newInstance(false), and any other class through the fragment manager's
 * FragmentFactory.
 */
package com.obmemex.nowplayer.helper.others;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obmemex.nowplayer.view.share.F_Download;

public class QuickFragmentPagerAdapter extends FragmentStatePagerAdapter
{

    private Context context;
    private Class[] ary_fragments;
    private String[] ary_tap_texts;
    private FragmentManager fm;

    public QuickFragmentPagerAdapter(FragmentManager _fm,Context _context, Class[] _ary_fragments, String[] _ary_tap_texts)
    {
        super(_fm);
        fm = _fm;
        context = _context;
        setData(_ary_fragments, _ary_tap_texts);
    }

    public void setData(Class[] _ary_fragments, String[] _ary_tap_texts)
    {
        this.ary_fragments = _ary_fragments;
        this.ary_tap_texts = _ary_tap_texts;
    }

    @Override
    public Fragment getItem(int position) {
        // Titles set the page count, so a position past the class array yields null instead of an
        // index error.
        if (this.ary_fragments.length <= position) return null;
        Fragment fragment = fm.findFragmentByTag(this.ary_fragments[position].getSimpleName());
        if(fragment == null){
            if(F_Download.class.equals(this.ary_fragments[position])){
                return F_Download.newInstance(false);
            }
            return fm.getFragmentFactory().instantiate(this.ary_fragments[position].getClassLoader(), this.ary_fragments[position].getName());
        }
        return fragment;
    }


    @Override
    public int getCount()
    {
        return this.ary_tap_texts.length;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // A position past the titles gives an empty title.
        return (position < this.ary_tap_texts.length) ? this.ary_tap_texts[position] : "";
    }
}
