/*
 * Supplies a generic fragment base that inflates a data-binding layout chosen by the subclass and
 * keeps the binding and its root view for later use. onCreateView must run before
 * getViewDataBinding or either toast method, since both fields are set only there. Subclasses
 * supply getLayoutId and reach their views through the binding.
 */
package com.obrefen.ui.base;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import java.util.Locale;

public abstract class BaseFragment<T extends ViewDataBinding> extends Fragment {

    private T mViewDataBinding;
    private View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mViewDataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        mRootView = mViewDataBinding.getRoot();
        return mRootView;
    }

    public T getViewDataBinding(){
        return mViewDataBinding;
    }

    @LayoutRes
    public abstract int getLayoutId();

    void toast(String msg){
        Toast.makeText(mRootView.getContext(),msg, Toast.LENGTH_SHORT).show();
    }

    public void toast(String msg, Object... data){
        // Only the country code "BR" selects a long toast; every other locale gets a short one.
        boolean longToast = Locale.getDefault().getCountry().equals("BR");
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();

        // With no format arguments msg is shown as-is, so a literal % in it is never parsed as a
        // format specifier.
        if (data.length != 0) {
            msg = String.format(Locale.US, msg, data);
        }
        Toast toast = Toast.makeText(mRootView.getContext(), msg, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Toasts built off the main thread are shown by posting show to the activity's UI thread.
        if (!mainThread)
            getActivity().runOnUiThread(toast::show);
        else
            toast.show();
    }

}
