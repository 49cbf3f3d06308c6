package net.welnebex.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gets the images of question and answer HTML. It hands back an empty drawable at once, fetches
 * the image in the background, then fills the drawable and lays the text out again.
 */
public class URLImageParser implements Html.ImageGetter {

	private static final ExecutorService executor = Executors.newFixedThreadPool(2);

	private final TextView container;
	private final Context context;
	/** How many times its own pixel size an image is shown. */
	private final int scale;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public URLImageParser(TextView container, Context context, int scale) {
		this.container = container;
		this.context = context;
		this.scale = scale;
	}

	@Override
	public Drawable getDrawable(final String source) {
		final URLDrawable urlDrawable = new URLDrawable();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageCacheGeneral.fetchBitmap(source);
				if (bitmap == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
						int width = bitmap.getWidth() * scale;
						int height = bitmap.getHeight() * scale;
						drawable.setBounds(0, 0, width, height);
						urlDrawable.setBounds(0, 0, width, height);
						urlDrawable.drawable = drawable;
						// Setting the text again makes the TextView measure the image's new size.
						container.setText(container.getText());
					}
				});
			}
		});
		return urlDrawable;
	}

	/** Draws the fetched image, nothing until it has come. */
	private static class URLDrawable extends Drawable {
		private Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
