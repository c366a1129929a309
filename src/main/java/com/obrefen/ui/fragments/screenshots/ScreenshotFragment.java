/*
 * Lists files whose names contain "jpg" from the same Movies/XRecord folder and hands a tapped
 * screenshot to an external image viewer through a chooser. The lifecycle and deletion flow follow
 * EditFragment: onViewCreated wires the adapter and the activity's menu callback, onResume
 * rescans, and onDelete and onClose act on the per-item delete flags.
 */
package com.obrefen.ui.fragments.screenshots;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obrefen.R;
import com.obrefen.databinding.FragmentScreenshotsBinding;
import com.obrefen.models.FileObject;
import com.obrefen.ui.avtivity.main.MainActivity;
import com.obrefen.ui.base.BaseFragment;
import com.obrefen.ui.fragments.adapters.AdapterMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenshotFragment extends BaseFragment<FragmentScreenshotsBinding> implements AdapterMedia.OpenFile, AdapterMedia.ShowChecbox , MainActivity.TapMenu {

    private AdapterMedia adapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getViewDataBinding().recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter=new AdapterMedia(scanFiles(), getContext());
        adapter.setOpenFile(this);
        adapter.setIntefaceShow(this);
        ((MainActivity)getActivity()).tapMenu=this;
        getViewDataBinding().recyclerview.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setItems(scanFiles());
        adapter.notifyDataSetChanged();
    }

    private List<FileObject> scanFiles() {
        List<FileObject> items = new ArrayList<>();
        File directory = getSavingDir();
        File[] files = directory.listFiles();
        if(files!=null){
            for (File file : files) {
                // Substring match, so any name containing "jpg" anywhere is listed.
                if(file.getName().contains("jpg")){
                    items.add(new FileObject(file.getPath(),file.getName(),String.format("%.2f",file.length()/1000000f)));
                }
            }
        }
        return items;
    }

    private static File getSavingDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),"XRecord");
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_screenshots;
    }

    @Override
    public void open(String path) {
        File shotFile = new File(path);
        // From Android N on, the file is exposed as a content URI through the FileProvider whose
        // authority is the package name plus ".provider", and getUriForFile throws if that
        // provider does not cover the path; older versions use a file URI.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".provider", shotFile) : Uri.fromFile(shotFile);

        // The read grant lets whichever viewer is picked open the content URI.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), "Open screenshot"));
    }

    @Override
    public void onDelete() {
        // Ascending positions with no duplicates, as deleteSelected requires.
        List<Integer> toDelete = new ArrayList<>();
        for(int i = 0; i<adapter.getItems().size(); i++){
            if(adapter.getItems().get(i).isDelete()){
                toDelete.add(i);
            }
        }
        adapter.deleteSelected(toDelete);
    }

    @Override
    public void onClose() {
        // Leaves delete mode: hide checkboxes, clear every flag, then rebind all rows.
        adapter.setCheckDelete(false);
        adapter.setFalseDelete();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCheckbox(int position) {
        ((MainActivity)getActivity()).showDelete(true);
        adapter.setCheckDelete(true);
        adapter.notifyDataSetChanged();
    }
}
