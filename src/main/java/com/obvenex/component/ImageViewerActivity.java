/*
 * Shows a swipeable pager of images taken from the launching intent: the "all" extra carries the
 * serialized ImageListBean list, and "position" names the page to open first. Each page loads its
 * file through Glide from Common.sysPath, using the file id as the name. currentImage and imgView
 * are shared between the pager adapter and onConfigurationChanged: the adapter keeps them pointing
 * at the page on show, and a configuration change reloads that image into that view.
 */
package com.obvenex.component;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.obvenex.R;
import com.obvenex.beans.ImageListBean;
import com.obvenex.utils.BaseActivity;
import com.obvenex.utils.Common;

import java.util.ArrayList;

public class ImageViewerActivity extends BaseActivity {
    ViewPager pager;
    ImageView imgView ;
    ArrayList<ImageListBean> allImages=new ArrayList<>();
    int currentImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer_activity);
        // init must come first, because it finds the pager and reads the image list the adapter is
        // built from.
        init();
        setPagerInitial();
    }

    private void setPagerInitial() {
        pager.setAdapter(new ImagePagerAdapter(allImages));
        // Sets the starting page: position 3 opens on the fourth image, and a missing extra gives
        // 0.
        pager.setCurrentItem(currentImage);
    }

    private void init() {
        pager=findViewById(R.id.pager);
        // The "all" extra must hold a serialized ArrayList of ImageListBean, since the adapter
        // reads its size.
        allImages= (ArrayList<ImageListBean>) getIntent().getSerializableExtra("all");
        currentImage=getIntent().getIntExtra("position",0);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the activity handles a configuration change itself, this reloads the page on show
        // into its view, using the fields the adapter keeps current.
        Glide.with(ImageViewerActivity.this).load("file://"+Common.sysPath+"/"+allImages.get(currentImage).getFileid()).into(imgView);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<ImageListBean> allImages;
        private LayoutInflater inflater;

        ImagePagerAdapter(ArrayList<ImageListBean> allImages) {
            this.allImages = allImages;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the page view the pager no longer keeps, pairing with the addView in
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return allImages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int currentItem) {
            View imageLayout = inflater.inflate(R.layout.image_viewer_item, view, false);
            ImageView imageView = imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = imageLayout.findViewById(R.id.loading);
            // Filled here so they are set before any setPrimaryItem call, which then replaces
            // them.
            currentImage=currentItem;
            imgView=imageView;
            spinner.setVisibility(View.VISIBLE);
            Glide.with(ImageViewerActivity.this).load("file://"+Common.sysPath+"/"+allImages.get(currentItem).getFileid()).into(imageView);
            // into() starts the load and returns, so the spinner is hidden right after the request
            // begins.
            spinner.setVisibility(View.GONE);
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // the page on show, not the neighbour that the pager built last
            currentImage=position;
            imgView=((View) object).findViewById(R.id.image);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its root view, which is the object instantiateItem returns.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }
}
