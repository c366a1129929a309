/*
 * Looks up the list and trimmer views of an inflated fragment_edit root once, in the constructor,
 * and keeps them as final fields; the private constructor leaves bind as the only way to build
 * one.
 */
package com.obrefen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obrefen.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

/**
 * The binding of layout fragment_edit, as data binding would generate it.
 */
public class FragmentEditBinding extends ViewDataBinding {

    public final RecyclerView recyclerview;
    public final K4LVideoTrimmer timeLine;

    private FragmentEditBinding(View root) {
        super(root);
        // Null when the root holds no view with this id.
        recyclerview = root.findViewById(R.id.recyclerview);
        timeLine = root.findViewById(R.id.timeLine);
    }

    public static FragmentEditBinding bind(View view) {
        return new FragmentEditBinding(view);
    }
}
