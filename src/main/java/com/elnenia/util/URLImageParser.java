package com.elnenia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Gives each img tag of a post body a drawable at once and loads the image from its url into it,
 * then lays the TextView out again so the image shows.
 */
public class URLImageParser implements Html.ImageGetter {
	private TextView mContainer;
	private Context mContext;

	public URLImageParser(TextView container, Context context) {
		mContainer = container;
		mContext = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		final URLDrawable urlDrawable = new URLDrawable();
		ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Drawable image = new BitmapDrawable(mContext.getResources(), loadedImage);
				image.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
				urlDrawable.setBounds(image.getBounds());
				urlDrawable.drawable = image;
				mContainer.setText(mContainer.getText());
			}
		});
		return urlDrawable;
	}

	/**
	 * Stands in the text for the image until it has loaded.
	 */
	static class URLDrawable extends BitmapDrawable {
		Drawable drawable;

		@SuppressWarnings("deprecation")
		URLDrawable() {
		}

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
