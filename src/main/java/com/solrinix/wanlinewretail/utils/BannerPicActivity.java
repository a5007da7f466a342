/*
 * Shows the image paths from the "imgUrls" extra in a ViewPager, opening at the "position" extra,
 * each page an ImageView filled by Glide. When the "from" extra is non-empty and there is at least
 * one image, a choose button stores the current page's path in the static Constants.IMGPATH and
 * finishes, so the caller reads its choice from that field rather than from a result intent.
 */
package com.solrinix.wanlinewretail.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.solrinix.wanlinewretail.BaseSingleActivity;
import com.solrinix.wanlinewretail.Constants;
import com.solrinix.wanlinewretail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览: shows imgUrls one at a time from position. With a non-empty from (watermark camera
 * opened by out-store scanning) the shown image can be chosen: its path goes to
 * Constants.IMGPATH and the viewer closes.
 */
public class BannerPicActivity extends BaseSingleActivity {

    private ViewPager vp_pic;
    private List<String> imgUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_pic);
        Intent intent = getIntent();
        // A copy, as a device hands each screen its own: the caller may change its list meanwhile.
        imgUrls = new ArrayList<>();
        // A missing extra leaves the list empty: the pager shows no page and the choose button
        // stays hidden.
        if (intent.getStringArrayListExtra("imgUrls") != null) {
            imgUrls.addAll(intent.getStringArrayListExtra("imgUrls"));
        }
        vp_pic = findViewById(R.id.vp_pic);
        vp_pic.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, so the identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(BannerPicActivity.this);
                Glide.with(BannerPicActivity.this).load(imgUrls.get(position)).into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes each page the pager drops, so off-screen ImageViews are not kept.
                container.removeView((View) object);
            }
        });
        // ViewPager clamps an out-of-range position to the existing pages; false skips the scroll
        // animation.
        vp_pic.setCurrentItem(intent.getIntExtra("position", 0), false);

        Button btn_choose = findViewById(R.id.btn_choose);
        // Both conditions together keep the click's imgUrls.get within range.
        if (!TextUtils.isEmpty(intent.getStringExtra("from")) && !imgUrls.isEmpty()) {
            btn_choose.setVisibility(View.VISIBLE);
            btn_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.IMGPATH = imgUrls.get(vp_pic.getCurrentItem());
                    finish();
                }
            });
        }
    }
}
