/*
 * Lists files whose names contain "mp4" from the XRecord folder under public Movies, loads a
 * tapped file into the trimming timeline, and supports multi-select deletion driven by the main
 * activity's menu. onViewCreated builds the adapter, registers this fragment as its callbacks and
 * as the activity's tapMenu, and onResume rescans the folder. Trimmer callbacks hide the timeline
 * again, and a finished trim reruns onResume so the new file shows up.
 */
package com.obrefen.ui.fragments.edit;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obrefen.R;
import com.obrefen.databinding.FragmentEditBinding;
import com.obrefen.models.FileObject;
import com.obrefen.ui.avtivity.main.MainActivity;
import com.obrefen.ui.base.BaseFragment;
import com.obrefen.ui.fragments.adapters.AdapterMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class EditFragment extends BaseFragment<FragmentEditBinding> implements AdapterMedia.OpenFile, OnTrimVideoListener , AdapterMedia.ShowChecbox , MainActivity.TapMenu {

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
        getViewDataBinding().timeLine.setVideoInformationVisibility(true);
        getViewDataBinding().timeLine.setMaxDuration(1000);
        getViewDataBinding().timeLine.setOnTrimVideoListener(this);
    }
    @Override

   public void onResume() {
        super.onResume();
        // Each resume replaces the list with a fresh scan, so any delete flags set before are
        // dropped.
        adapter.setItems(scanFiles());
        adapter.notifyDataSetChanged();
    }
    private List<FileObject> scanFiles() {
        List<FileObject> items = new ArrayList<>();
        File directory = getSavingDir();
        File[] files = directory.listFiles();
        if(files!=null){
            for (File file : files) {
                // Matching is by substring, so any name containing "mp4" anywhere is listed.
                if(file.getName().contains("mp4")){
                    // Size is bytes divided by 1,000,000 to two decimals in the default locale:
                    // 2,500,000 bytes gives "2.50", and the adapter appends " mb.".
                    items.add(new FileObject(file.getPath(),file.getName(),String.format("%.2f",file.length()/1000000f)));
                }
            }
        }
        return items;
    }

    private static File getSavingDir() {
        // Same folder ScreenshotFragment reads; each screen filters it by name.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),"XRecord");
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit;
    }

    @Override
    public void open(String path) {
        try{
            // Failures while loading the video are caught and shown as a toast instead of ending
            // the app.
            getViewDataBinding().timeLine.setVideoURI(Uri.parse(path));
            getViewDataBinding().timeLine.setVisibility(View.VISIBLE);
            // Trimmed output goes to the saving directory, so the rescan lists it.
            getViewDataBinding().timeLine.setDestinationPath(getSavingDir().getPath());
        }catch (Exception e){
            toast("Error File");
        }
    }

    @Override
    public void onTrimStarted() {
    }

    @Override
    public void getResult(Uri uri) {
        // Visibility changes and the rescan are posted to the UI thread so these callbacks work
        // when called from any thread, and skipped once the user has left this screen.
        if(getActivity()==null) return;
        getActivity().runOnUiThread(()->getViewDataBinding().timeLine.setVisibility(View.GONE));
       // Reuses onResume to rescan so the trimmed file appears in the list.
       getActivity().runOnUiThread(this::onResume);
    }

    @Override
    public void cancelAction() {
        getActivity().runOnUiThread(()->getViewDataBinding().timeLine.setVisibility(View.GONE));
    }

    @Override
    public void onError(String message) {
        if(getActivity()==null) return;
        getActivity().runOnUiThread(()->getViewDataBinding().timeLine.setVisibility(View.GONE));
    }

    @Override
    public void onPause() {
        ((MainActivity)getActivity()).showDelete(false);
        super.onPause();
    }

    @Override
    public void showCheckbox(int position) {
        ((MainActivity)getActivity()).showDelete(true);
        // The position is ignored; every row switches to showing its checkbox.
        adapter.setCheckDelete(true);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDelete() {
        // Positions are collected in increasing order with no duplicates, as deleteSelected
        // requires.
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
}
