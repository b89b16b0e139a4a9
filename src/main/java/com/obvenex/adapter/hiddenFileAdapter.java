/*
 * Binds hidden files to rows with a selection mark, as the gallery file adapter does, but reads
 * each image from the Common.sysPath directory, using the bean's file id as the file name. The
 * constructor's list is used as given, and rows are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.obvenex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obvenex.R;
import com.obvenex.beans.ImageListBean;
import com.obvenex.utils.Common;

import java.util.ArrayList;

public class hiddenFileAdapter extends BaseAdapter{
    ArrayList<ImageListBean> allImages=new ArrayList<>();
    public Activity activity;
    public LayoutInflater inflater;

    public hiddenFileAdapter(Activity activity, ArrayList<ImageListBean> allImages) {
        this.activity=activity;
        inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.allImages = allImages;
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
        // Views are inflated and looked up only for new rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.file_item, null);
            holder.imgView = convertView.findViewById(R.id.imageview1);
            holder.indicatorImg=convertView.findViewById(R.id.indicatorImg);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageListBean b = allImages.get(position);
        Glide.with(activity).load("file://"+ Common.sysPath+"/"+b.getFileid()).into(holder.imgView);

        // Set on every bind, since a recycled row keeps the alpha and indicator of the item it
        // last showed.
        if (b.isSelected()) {
            holder.imgView.animate().alpha(0.5f).setDuration(160).start();
            holder.indicatorImg.setVisibility(View.VISIBLE);
        } else {
            holder.imgView.animate().alpha(2.0f).setDuration(160).start();
            holder.indicatorImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imgView;
        ImageView indicatorImg;
    }

}
