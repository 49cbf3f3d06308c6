package net.welnebex.android.ui.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;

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
	private String selected = "";

	@Test
	public void picksAnItemFromItsDialog() {
		assertEquals(activity.getString(R.string.choose_one), button.getText().toString());
		button.setAdapter(adapter);
		button.setOnItemSelectedListner(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selected += position + "/" + id;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		assertTrue(button.performClick());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertSame(adapter, dialog.getListView().getAdapter());
		assertEquals(ListView.CHOICE_MODE_SINGLE, dialog.getListView().getChoiceMode());

		shadowOf(dialog).clickOnItem(1);
		assertEquals("Green", button.getText().toString());
		assertEquals("", selected);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("1/11", selected);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void setSelectedIdSelectsById() {
		button.setAdapter(adapter);
		button.setSelectedId(12);
		assertEquals("Blue", button.getText().toString());
		button.setSelectedId(99);
		assertEquals("Blue", button.getText().toString());
	}
}
