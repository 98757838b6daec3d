package com.letv.android.client.music.event;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * An image request: besides the Resource fields it carries the view to fill, either an ImageView
 * or a frame holding default_image, and the Bitmap the task loaded.
 */
public class ImageResource extends Resource {
	private ImageView imageView;
	private FrameLayout frame;
	private Bitmap bitmap;

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public FrameLayout getFrame() {
		return frame;
	}

	public void setFrame(FrameLayout frame) {
		this.frame = frame;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
