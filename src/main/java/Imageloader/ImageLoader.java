/*
 * Downloads a bitmap from a URL on a fixed pool of three threads that every ImageLoader shares,
 * then sets it on an ImageView. The constructor binds a Handler to the context's main looper, so
 * DisplayImage can be called from any thread. Any exception during the download or decode is only
 * logged, with the URL as the message.
 */
package Imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images off the main thread, on one pool that all loaders share, and shows each in its view.
 */
public class ImageLoader {
	private final Handler handler;
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// Views may be touched only on the main thread, so the decoded bitmap goes
					// through the main-looper handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Log.e("ImageLoader", url, e);
				}
			}
		});
	}
}
