package net.welnebex.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images in the background, scales them to fit the size asked for and shows them. Scaled
 * images are kept in memory, keyed by url and size.
 */
public class ImageCacheGeneral {

	private static ImageCacheGeneral instance;

	private final LruCache<String, Bitmap> cache;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageCacheGeneral() {
		// An eighth of the heap, in bytes.
		cache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static synchronized ImageCacheGeneral getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCacheGeneral();
		}
		return instance;
	}

	/**
	 * Shows the image at url in imageView, scaled to fit width x height. The view keeps the url as
	 * its tag, so a view that has been given another url meanwhile is left alone.
	 */
	public void startDownload(final String url, final ImageView imageView, final int width, final int height) {
		final String key = url + "#" + width + "x" + height;
		imageView.setTag(url);
		Bitmap cached = cache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = fetchBitmap(url);
				if (bitmap == null) {
					return;
				}
				final Bitmap scaled = scale(bitmap, width, height);
				cache.put(key, scaled);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(scaled);
						}
					}
				});
			}
		});
	}

	/** Fetches and decodes the image at url; null when that fails. */
	static Bitmap fetchBitmap(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Utils.printLog("ImageCacheGeneral", "HTTP " + connection.getResponseCode() + " for " + url, 'w');
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Utils.printLog("ImageCacheGeneral", "Cannot fetch " + url + ": " + e, 'w');
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Scales the bitmap to fit width x height, keeping its proportions. */
	private static Bitmap scale(Bitmap bitmap, int width, int height) {
		if (width <= 0 || height <= 0 || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			return bitmap;
		}
		float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
		int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
