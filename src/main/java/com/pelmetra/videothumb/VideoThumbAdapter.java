/*
 * Feeds a cover-flow list with one thumbnail view per second around centerTimeSec, mapping each
 * position to a second as centerTimeSec + position - Integer.MAX_VALUE / 2. Each view shows the
 * image file that VideoThumbData.getVideoThumbPath returns for that second, or a placeholder,
 * inside a border that turns green while edit mode is on and the second lies in the edit range.
 * The setters only change fields, so views show new values when they are next built.
 */
package com.pelmetra.videothumb;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelmetra.wguard.R;
import com.pelmetra.widget.FancyCoverFlowAdapter;

public class VideoThumbAdapter extends FancyCoverFlowAdapter {
    //____ Variables ____

    // ___ Objects ___
    private Context context;

    // ___ Variables ___
    private int imageWidth = 320, imageHeight = 240;
    private int centerTimeSec = 0;
    
    private boolean isEditMode = false;
    private int editStartTimeSec = 0, editEndTimeSec = 0;

    //____ Constructors ____
    public VideoThumbAdapter(Context context) {
        this.context = context;
    }

    //____ Methods ____
    public void setImageWidth(int value) {
        imageWidth = value;
    }
    
    public void setImageHeight(int value) {
        imageHeight = value;
    }
    public void setCenterTimeSec(int timeSec) {
        centerTimeSec = timeSec;
    }
    
    public int getCenterTimeSec() {
        return centerTimeSec;
    }
    
    public void setEditStartTimeSec(int timeSec) {
        editStartTimeSec = timeSec;
    }
    
    public void setEditEndTimeSec(int timeSec) {
        editEndTimeSec = timeSec;
    }
    
    public void setEditMode(boolean bEnable) {
        isEditMode = bEnable;
    }
    
    @Override
    public int getCount() {
        // let's call it with "infinite" values
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
    	// Example: with centerTimeSec 100, position 1073741825 maps to second 102.
    	return VideoThumbData.getVideoThumbPath(centerTimeSec + (position - getCount() / 2));
    }

    @Override
    public long getItemId(int position) {
    	// The id is the mapped second itself.
    	return  (centerTimeSec + (position - getCount() / 2));
    }

    @Override
    public View getCoverFlowItem(int position, View reuseableView, ViewGroup parent) {
        View customView = reuseableView;
        
        // A recycled view is reused as is; only a missing one is inflated and sized to imageWidth
        // by imageHeight.
        if (customView == null) { 
            try {
            	customView = LayoutInflater.from(context).inflate(R.layout.video_snapshot_item, parent, false);   
                customView.setLayoutParams(new Gallery.LayoutParams(imageWidth, imageHeight));           
            } catch (Exception e) {
                e.printStackTrace();
                // If inflation throws, customView is still null and null is returned.
                return customView;
            }

        }

        try {
	        int value = (centerTimeSec + (position - getCount() / 2));
	        
        	RelativeLayout mRelativeLayoutItemBg = (RelativeLayout)customView.findViewById(R.id.id_bg_border);
        	// Reset to white first, as a recycled view may still be green from an earlier item.
        	mRelativeLayoutItemBg.setBackgroundColor(Color.WHITE);
		    // The range is half-open: start 10 and end 20 mark seconds 10 to 19.
		    if (isEditMode && value >= editStartTimeSec
				&& value < editEndTimeSec) 
			{
				mRelativeLayoutItemBg.setBackgroundColor(Color.GREEN);	
			}
        	
        	
        	ImageView mImageView = (ImageView)customView.findViewById(R.id.id_item_image);
        	mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        String path = VideoThumbData.getVideoThumbPath(value);
            
            if (path == null || path.isEmpty()) {
        		mImageView.setImageResource(R.drawable.pictures_no);
            } else {
	            // The file is decoded on every bind, with no sampling options.
	            mImageView.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return customView;
    }

}
