package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the loopj smart-image-view library (not served by any registry): an ImageView
 * whose setImageUrl fetches the picture off the main thread and shows it.
 */
public class SmartImageView extends ImageView {

	/** The one constructor the app uses: inflation from its layouts. */
	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(final String url) {
		// Each call starts a new thread and nothing is cached here, whereas loopj's SmartImageView
		// uses a thread pool and caches fetched images.
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap != null) {
					post(new Runnable() {
						public void run() {
							setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
