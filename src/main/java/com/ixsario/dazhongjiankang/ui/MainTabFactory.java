/*
 * Keeps one fragment per tab id and switches tabs by hiding the previous fragment and showing the
 * chosen one inside the container view given to the constructor. The first request for an id
 * creates the fragment, adds it to the container and caches it in the map. Later requests for that
 * id reuse the cached fragment. Callers pass back the fragment returned last time as oldFragment,
 * so the hide and the show happen in one transaction.
 */
package com.ixsario.dazhongjiankang.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.ixsario.dazhongjiankang.R;
import com.ixsario.dazhongjiankang.ui.fragment.BaseFragment;
import com.ixsario.dazhongjiankang.ui.fragment.DoctorFragment;
import com.ixsario.dazhongjiankang.ui.fragment.IndexFragment;
import com.ixsario.dazhongjiankang.ui.fragment.UserFragment;

import java.util.HashMap;
import java.util.Map;

public class MainTabFactory {
    /**
     * Maps a tab id (R.id.mIndex, R.id.mDoctor or R.id.mAboutMe) to the fragment already added for
     * it.
     */
    private Map<Integer, BaseFragment> map = new HashMap<>();
    private FragmentManager fragmentManager;
    private int resouceId;
    private Context context;

    public MainTabFactory(int resouceId, AppCompatActivity appCompatActivity) {
        this.resouceId = resouceId;
        fragmentManager = appCompatActivity.getSupportFragmentManager();
        context = appCompatActivity;
    }

    /**
     * Example: the first tap on mDoctor while IndexFragment is shown creates and adds a
     * DoctorFragment, hides IndexFragment and shows the new fragment; a later return to mDoctor
     * reuses the cached instance.
     */
    public BaseFragment getInstanceByIndex(int index, BaseFragment oldFragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BaseFragment baseFragment = map.get(index);
        if (baseFragment == null) {
            switch (index) {
                case R.id.mIndex:
                    baseFragment = new IndexFragment();
                    break;
                case R.id.mDoctor:
                    baseFragment = new DoctorFragment();
                    break;
                case R.id.mAboutMe:
                    baseFragment = new UserFragment();
                    break;
            }
            fragmentTransaction.add(resouceId, baseFragment);
            map.put(index, baseFragment);
        }
        if (oldFragment != null) {
            fragmentTransaction.hide(oldFragment);
        }
        fragmentTransaction.show(baseFragment);
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, but such a change is not restored.
        fragmentTransaction.commitAllowingStateLoss();
        return baseFragment;
    }

    /**
     * Only the cache entry is dropped, so a later request for that id creates and adds a new
     * fragment.
     */
    public void removeFragment(int index) {
        map.remove(index);
    }

    public void removeAll() {
        map.clear();
    }
}
