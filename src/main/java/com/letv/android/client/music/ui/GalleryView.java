/*
 * Draws a row of indicator dots across the full screen width, one per item, with the dot at pos
 * drawn with the focus bitmap. setqCount stores the count and rescales both bitmaps and the gap,
 * so it has to run before the first draw. setPos only moves the highlight. onDraw paints every dot
 * unfocused and then paints the focused one over it.
 */
package com.letv.android.client.music.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.letv.android.client.music.R;

public class GalleryView extends View {
	private int pos = 0;
	private int count = 0;
	private Bitmap galleryfocus;
	private Bitmap galleryunfocus;
	private float pointSize = 0;
	private float spaceSize = 15;
	private float maxSize = 15;
	private float splitSize = 0;
	private DisplayMetrics metrics = this.getResources().getDisplayMetrics();

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		galleryfocus = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.galleryfocus);
		galleryunfocus = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.galleryunfocus);
	}

	public GalleryView(Context context) {
		super(context);
		galleryfocus = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.galleryfocus);
		galleryunfocus = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.galleryunfocus);
	}
	
	private void setPointSize(){
		// Each dot gets a third of its share of the width inside the 15 px margins, capped at
		// maxSize. For width 480 and count 5: 450/5/3 = 30, capped to 15, and the gap becomes (480
		// - 75 - 30)/4 = 93.75, so the last dot ends at 465.
		pointSize = (metrics.widthPixels - 2 * spaceSize) / count / 3;
		if(pointSize > maxSize){
			pointSize = maxSize;
		}
		galleryfocus = Bitmap.createScaledBitmap(galleryfocus, (int)(pointSize), (int)(pointSize), false);
		galleryunfocus = Bitmap.createScaledBitmap(galleryunfocus, (int)(pointSize), (int)(pointSize), false);
        // Math.max keeps a count of 1 from dividing by zero here.
        splitSize = (metrics.widthPixels - count * pointSize - 2 * spaceSize)
					/ Math.max(count - 1, 1);
	}

	public void setPos(int p) {
		pos = p;
	}

	public void setqCount(int cou) {
		count = cou;
		setPointSize();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height is fixed at 18 px and width at the screen width, whatever the parent offers; dots
		// are centred vertically, so 15 px dots sit at y = 1.5.
		this.setMeasuredDimension(metrics.widthPixels, 18);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < count; i++) {
			canvas.drawBitmap(galleryunfocus, spaceSize+i * (splitSize+pointSize),
					(this.getHeight() - pointSize) / 2, null);
		}
		canvas.drawBitmap(galleryfocus, spaceSize+pos * (splitSize+pointSize),
				(this.getHeight() - pointSize) / 2, null);
	}

}
