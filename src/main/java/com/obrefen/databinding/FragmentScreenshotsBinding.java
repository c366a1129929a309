/*
 * Looks up the list view of an inflated fragment_screenshots root once and keeps it as a final
 * field; the private constructor leaves bind as the only way to build one.
 */
package com.obrefen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obrefen.R;

/**
 * The binding of layout fragment_screenshots, as data binding would generate it.
 */
public class FragmentScreenshotsBinding extends ViewDataBinding {

    public final RecyclerView recyclerview;

    private FragmentScreenshotsBinding(View root) {
        super(root);
        recyclerview = root.findViewById(R.id.recyclerview);
    }

    public static FragmentScreenshotsBinding bind(View view) {
        return new FragmentScreenshotsBinding(view);
    }
}
