/*
 * Binds folder entries to rows, each showing the folder name, its file count and a thumbnail that
 * Glide loads from a file path. It uses the constructor's list as given and recycles rows through
 * a ViewHolder kept in each view's tag, so the three child views are looked up once per inflated
 * row.
 */
package com.obvenex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvenex.R;
import com.obvenex.beans.AllImageListBean;

import java.util.ArrayList;

public class galleryFolderAdapter extends BaseAdapter{
    ArrayList<AllImageListBean> allImages=new ArrayList<>();
    public Activity activity;
    public LayoutInflater inflater;

    public galleryFolderAdapter(Activity activity, ArrayList<AllImageListBean> allImages) {
        this.allImages = allImages;
        this.activity=activity;
        inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return allImages.size();
    }

    @Override
    public Object getItem(int position) {
        return allImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // folder_items is inflated only when the list offers no view to reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.folder_items, null);
            holder.imgView1 = convertView.findViewById(R.id.imageview1);
            holder.txtFolder=convertView.findViewById(R.id.folderNameDisplay);
            holder.tv_fileCount=convertView.findViewById(R.id.tv_fileCount);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AllImageListBean b = allImages.get(position);
        holder.txtFolder.setText(b.getFoldername());
        // The count is wrapped in parentheses, so 12 is shown as (12).
        holder.tv_fileCount.setText("("+String.valueOf(b.getFileCount())+")");
        Glide.with(activity).load("file://"+b.getThumbNail()).into(holder.imgView1);
        return convertView;
    }

    private class ViewHolder {
        ImageView imgView1;
        TextView txtFolder;
        TextView tv_fileCount;
    }
}
