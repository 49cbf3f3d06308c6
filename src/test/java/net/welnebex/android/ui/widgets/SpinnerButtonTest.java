package net.welnebex.android.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.welnebex.android.ui.opinion_it.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SpinnerButtonTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final SpinnerButton button = new SpinnerButton(activity);
	private final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
			android.R.layout.simple_list_item_single_choice, Arrays.asList("Red", "Green", "Blue")) {
		@Override
		public long getItemId(int position) {
			return 10 + position;
		}
	};

	@Test
	public void picksAnItemFromItsDialog() {
		assertEquals(activity.getString(R.string.choose_one), button.getText().toString());
		final List<Long> selected = new ArrayList<Long>();
		button.setAdapter(adapter);
		button.setOnItemSelectedListner(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selected.add((long) position);
				selected.add(id);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		assertTrue(button.performClick());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		assertSame(adapter, items.getAdapter());
		assertEquals(ListView.CHOICE_MODE_SINGLE, items.getChoiceMode());

		shadowOf(dialog).clickOnItem(1);
		assertEquals("Green", button.getText().toString());
		assertTrue(selected.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(Arrays.asList(1L, 11L), selected);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void setSelectedIdSelectsByIdAndIgnoresUnknownIds() {
		button.setAdapter(adapter);
		button.setSelectedId(12);
		assertEquals("Blue", button.getText().toString());
		button.setSelectedId(99);
		assertEquals("Blue", button.getText().toString());
	}
}
