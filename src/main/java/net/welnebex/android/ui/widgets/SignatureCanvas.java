/*
 * Records finger strokes as flat arrays of x,y pairs and mirrors them in one Path that onDraw
 * paints. A stroke starts on touch down and ends on up or cancel, when its points are copied into
 * strokes. setPath rebuilds both the list and the Path from the strokes given.
 * getSignatureImageUri paints the Path onto white and writes it as a PNG named after the question
 * id.
 */
package net.welnebex.android.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.welnebex.android.Utils;

/**
 * Draws the strokes of a finger. Each stroke is kept as a float[] of x,y pairs.
 */
public class SignatureCanvas extends View {

	private final List<float[]> strokes = new ArrayList<float[]>();
	private final List<Float> currentStroke = new ArrayList<Float>();
	private final Path path = new Path();
	private final Paint paint = new Paint();

	public SignatureCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currentStroke.clear();
			currentStroke.add(x);
			currentStroke.add(y);
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A move or up with no preceding down is ignored but still consumed, so a stroke never
			// starts mid-gesture.
			if (currentStroke.isEmpty()) {
				return true;
			}
			currentStroke.add(x);
			currentStroke.add(y);
			path.lineTo(x, y);
			// On up or cancel the stroke is frozen; a tap with down and up at one point gives four
			// floats.
			if (event.getAction() != MotionEvent.ACTION_MOVE) {
				float[] stroke = new float[currentStroke.size()];
				for (int i = 0; i < stroke.length; i++) {
					stroke[i] = currentStroke.get(i);
				}
				strokes.add(stroke);
				currentStroke.clear();
			}
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	/** The finished strokes, each a run of x,y pairs. */
	public List<float[]> getPath() {
		// Returns a new list holding the same arrays.
		return new ArrayList<float[]>(strokes);
	}

	/** Shows the strokes given; null shows none. */
	public void setPath(List<float[]> newStrokes) {
		strokes.clear();
		currentStroke.clear();
		path.reset();
		if (newStrokes != null) {
			for (float[] stroke : newStrokes) {
				// Arrays with fewer than two floats have no start point and are dropped; the loop
				// ignores an odd trailing float.
				if (stroke.length < 2) {
					continue;
				}
				strokes.add(stroke);
				path.moveTo(stroke[0], stroke[1]);
				for (int i = 2; i + 1 < stroke.length; i += 2) {
					path.lineTo(stroke[i], stroke[i + 1]);
				}
			}
		}
		invalidate();
	}

	public void clear() {
		setPath(null);
	}

	/**
	 * Saves the strokes as a PNG on white in the app's files and returns its URI; null when
	 * nothing is drawn or the file cannot be written.
	 */
	public String getSignatureImageUri(long questionId) {
		if (strokes.isEmpty()) {
			return null;
		}
		int width = getWidth();
		int height = getHeight();
		// Not laid out yet: the picture is as large as the strokes reach.
		if (width <= 0 || height <= 0) {
			// Starting from 0, strokes that reach x 120.4 and y 30.9 give a bitmap of 121 by 31.
			for (float[] stroke : strokes) {
				for (int i = 0; i + 1 < stroke.length; i += 2) {
					width = Math.max(width, (int) stroke[i] + 1);
					height = Math.max(height, (int) stroke[i + 1] + 1);
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The white fill comes first, since an ARGB_8888 bitmap starts transparent and the PNG
		// would keep that.
		canvas.drawColor(Color.WHITE);
		canvas.drawPath(path, paint);

		// There is one file per question id, so saving the same question again overwrites it.
		File file = new File(getContext().getFilesDir(), "signature_" + questionId + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Utils.printLog("SignatureCanvas", "Cannot save the signature: " + e, 'e');
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return Uri.fromFile(file).toString();
	}
}
