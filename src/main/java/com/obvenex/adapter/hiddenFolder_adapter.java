/*
 * Lists folders from folderBeen entries, each row showing the name, the file count in parentheses,
 * a thumbnail and a more button. Taps on the thumbnail or the more button go to the
 * ListItemClickListener given at construction, with the row position and the tapped view, so the
 * caller can tell the two taps apart by the view. Thumbnails are files under Common.sysPath, or a
 * bundled drawable when the bean holds the text "null". Rows are recycled through a ViewHolder in
 * each view's tag.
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
import com.obvenex.beans.folderBeen;
import com.obvenex.utils.Common;

import java.util.ArrayList;

public class hiddenFolder_adapter extends BaseAdapter{

    ArrayList<folderBeen> allFolders=new ArrayList<>();
    public Activity context;
    public LayoutInflater inflater;
    final ListItemClickListener mOnClickListener;
    /**
     * Called with the row's position and the tapped view, either the thumbnail or the more button,
     * so one callback serves both taps.
     */
    public interface ListItemClickListener {
        void onItemClick(int clickedItemIndex, View view);
    }

    public hiddenFolder_adapter(Activity context, ArrayList<folderBeen> allfolders, ListItemClickListener mOnClickListener) {
        this.context = context;
       inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       this.allFolders=allfolders;
       this.mOnClickListener=mOnClickListener;
    }

    @Override
    public int getCount() {
        return allFolders.size();
    }

    @Override
    public Object getItem(int position) {
        return allFolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.folder_items, null);
            holder.imgView1 = convertView.findViewById(R.id.imageview1);
            holder.txtFolder=convertView.findViewById(R.id.folderNameDisplay);
            holder.tv_fileCount=convertView.findViewById(R.id.tv_fileCount);
            holder.iv_more=convertView.findViewById(R.id.iv_more);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        folderBeen b = allFolders.get(position);
        // Made visible on every bind, whatever the folder_items layout sets; the gallery folder
        // list inflates the same layout.
        holder.iv_more.setVisibility(View.VISIBLE);
        holder.txtFolder.setText(b.getFolderName());
        holder.tv_fileCount.setText("("+String.valueOf(b.getFileCount())+")");
            // The path must not be null here. The literal text "null" marks a folder without a
            // thumbnail, which gets the bundled icon instead.
            if(!b.getThumnailPath().equals("null")){
            Glide.with(context).load("file://"+ Common.sysPath+"/"+b.getThumnailPath()).into(holder.imgView1);
            }else {
            Glide.with(context).load(context.getResources().getDrawable(R.drawable.icon_long)).into(holder.imgView1);
            }
            // Listeners are set again on every bind so that a recycled row reports its current
            // position, not the one it was first built for. The final copy lets the listeners
            // reach the holder.
            final ViewHolder mHolder=holder;
            holder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnClickListener.onItemClick(position,mHolder.iv_more);

                }
            });
            holder.imgView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnClickListener.onItemClick(position,mHolder.imgView1);
                }
            });
        return convertView;
    }

    private class ViewHolder {
        ImageView imgView1;
        TextView txtFolder;
        TextView tv_fileCount;
        ImageView iv_more;
    }

}
