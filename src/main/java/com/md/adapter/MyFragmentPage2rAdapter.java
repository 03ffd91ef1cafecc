package com.md.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * TabFragmentAdapter with the fragments given before their titles.
 */
public class MyFragmentPage2rAdapter extends TabFragmentAdapter {

    public MyFragmentPage2rAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, titles, fragments);
    }
}
