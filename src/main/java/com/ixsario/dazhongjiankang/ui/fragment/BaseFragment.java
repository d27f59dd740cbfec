/*
 * Base fragment that gives subclasses one lazily created loading dialog and a short toast, both
 * built on the host activity returned by getActivity().
 */
package com.ixsario.dazhongjiankang.ui.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.example.weight.loadimage.LoadingDialog;

/**
 * 标签页基类
 */
public class BaseFragment extends Fragment {

    private LoadingDialog loadingDialog;

    public void showLoading() {
        // Depends on getActivity, so it is meant to be called only while the fragment is attached.
        if (loadingDialog == null)
            loadingDialog = LoadingDialog.createDialog(getActivity());
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
