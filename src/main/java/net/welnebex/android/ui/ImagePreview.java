/*
 * Builds its layout in code rather than from a resource: a title text above an image that fills
 * the rest of the height. The image URL from the intent goes to the shared image cache, bounded by
 * the screen's width and height in pixels.
 */
package net.welnebex.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.welnebex.android.ImageCacheGeneral;

/**
 * Shows one answer image as large as the screen allows, under its title.
 */
public class ImagePreview extends Activity {

	public static final String EXTRA_IMAGE_URL = "WelneBexActivity_EXTRA_IMAGE_URL";
	public static final String EXTRA_TITLE = "WelneBexActivity_EXTRA_TITLE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra(EXTRA_IMAGE_URL);
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		setTitle(title);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView titleView = new TextView(this);
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(18);
		titleView.setPadding(10, 10, 10, 10);
		layout.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Height 0 with weight 1 lets the image take whatever height the title leaves, and
		// FIT_CENTER keeps its aspect ratio inside that box.
		layout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Without a URL extra, the screen shows only the title over an empty image.
		if (url != null) {
			ImageCacheGeneral.getInstance(this).startDownload(url, imageView, metrics.widthPixels, metrics.heightPixels);
		}
	}
}
