/*
 * Shows FileObject entries as rows with name, size in megabytes, a thumbnail and an optional
 * delete checkbox, and passes taps to two callback interfaces. A long press calls ShowChecbox so
 * the host can enter delete mode, and a tap calls OpenFile with the row's path. Checkbox changes
 * write straight into each FileObject's delete flag, which the host later gathers as ascending
 * positions for deleteSelected. The list is held by reference and changed in place by
 * deleteSelected.
 */
package com.obrefen.ui.fragments.adapters;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obrefen.R;
import com.obrefen.models.FileObject;

import java.io.File;
import java.util.List;

public class AdapterMedia extends RecyclerView.Adapter<AdapterMedia.ViewHolder>{

    private List<FileObject> items;

    private  ShowChecbox intefaceShow;

    private Context context;
    /**
     * When true, every bound row shows its checkbox; the host sets it, and deleteSelected clears
     * it.
     */
    private boolean checkDelete=false;

    private  OpenFile openFile;
    /**
     * Shared by all rows: a long press sets it false so the click that follows the same press is
     * swallowed instead of opening a file, and that click sets it back to true.
     */
    private  boolean isDelete=true;

    public AdapterMedia(List<FileObject> items, Context context) {
        this.context = context;
        this.items = items;
    }

    public List<FileObject> getItems() {
        return items;
    }

    public void setItems(List<FileObject> items) {
        this.items = items;
    }

    public void setCheckDelete(boolean checkDelete) {
        this.checkDelete = checkDelete;
    }

    public OpenFile getOpenFile() {
        return openFile;
    }

    public void setOpenFile(OpenFile openFile) {
        this.openFile = openFile;
    }

    public ShowChecbox getIntefaceShow() {
        return intefaceShow;
    }

    public void setIntefaceShow(ShowChecbox intefaceShow) {
        this.intefaceShow = intefaceShow;
    }

    public void setFalseDelete() {
        for (FileObject obj:items) {
            obj.setDelete(false);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // openFile is captured when each holder is created, so setOpenFile must be called before
        // the RecyclerView creates rows.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false),openFile);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(items.get(position).getName());
        holder.size.setText(items.get(position).getSize()+" mb.");
        holder.checkBox.setVisibility(checkDelete?View.VISIBLE:View.GONE);
        // Both branches set the state explicitly because a recycled holder keeps the previous
        // row's checkbox state.
        if(items.get(position).isDelete()){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }
        // Paths containing "mp4" get a frame extracted by ThumbnailUtils and passed as a bitmap;
        // other paths are given to Glide to load directly.
        Glide.with(context)
                .load(items.get(position).getPath().contains("mp4") ?
                        ThumbnailUtils.createVideoThumbnail(items.get(position).getPath(),
                        MediaStore.Video.Thumbnails.MINI_KIND) : items.get(position).getPath())
                .centerCrop()
                .placeholder(R.drawable.pause)
                .into(holder.imagePreview);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * toDelete must be ascending with no duplicates. Each earlier removal shifts later rows left
     * by one, hence the "- removed": for [1, 3], row 1 goes first and the old row 3 is then at 2.
     * A row whose file is not deleted stays and shifts nothing.
     */
    public void deleteSelected(List<Integer>toDelete) {
        int removed=0;
        for (int i=0; i<toDelete.size(); i++) {
            if (new File(items.get(toDelete.get(i) - removed).getPath()).delete()) {
                items.remove(toDelete.get(i) - removed);
                notifyItemRemoved(toDelete.get(i) - removed++);
            }
        }
        // After deletion the checkbox mode ends and each remaining row is rebound so its checkbox
        // hides.
        setCheckDelete(false);
        for (int i=0; i<items.size(); i++) {
            notifyItemChanged(i);
        }

    }
    public  class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView size;
        CheckBox checkBox;
        ImageView imagePreview;
        public ViewHolder(@NonNull View itemView, OpenFile openFile) {
            super(itemView);
            name=itemView.findViewById(R.id.file_name);
            size=itemView.findViewById(R.id.file_size);
            imagePreview=itemView.findViewById(R.id.play_video);
            checkBox=itemView.findViewById(R.id.checkbox);
            // Maps the holder to its current row by layout position, so the flag lands on the item
            // shown.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> items.get(getLayoutPosition()).setDelete(isChecked));
            itemView.findViewById(R.id.parent).setOnClickListener(v -> {
                if(openFile!=null&&isDelete){
                    openFile.open(items.get(getLayoutPosition()).getPath());
                }else {
                    isDelete=true;
                }
            });
            itemView.findViewById(R.id.parent).setOnLongClickListener(v -> {
                if(intefaceShow!=null){
                   // The long press only turns on delete mode; it does not check this row's box.
                   intefaceShow.showCheckbox(getAdapterPosition());
                   isDelete=false;
                }
                return false;
            });
        }
    }
    public interface OpenFile{
        void open(String path);
    }
    public interface ShowChecbox{
        void showCheckbox(int position);
    }
}
