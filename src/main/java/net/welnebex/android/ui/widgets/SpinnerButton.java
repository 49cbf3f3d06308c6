/*
 * A Button that acts like a spinner. A click opens a single-choice dialog over the adapter with
 * the current selection checked. Tapping an item sets the button text and selectedPos right away.
 * About 200 ms later a Handler notifies the listener and dismisses the dialog. setAdapter must be
 * called before getItem or setSelectedId, and a click with no adapter does nothing.
 */
package net.welnebex.android.ui.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;

import net.welnebex.ResourceFinder;
import net.welnebex.android.ui.opinion_it.R;

public class SpinnerButton extends Button implements View.OnClickListener {
	private ListAdapter adapter;
	/**
	 * -1 means nothing is selected. It is passed to the dialog as the checked item, so no row
	 * appears checked.
	 */
	private int selectedPos = -1;
	private AdapterView.OnItemSelectedListener listner;

	public SpinnerButton(Context context) {
		super(context);
		initSpinnerButton(context);
	}

	public SpinnerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSpinnerButton(context);
	}

	public SpinnerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSpinnerButton(context);
	}

	private void initSpinnerButton(Context context) {
		// The initial label is looked up by the resource name "choose_one" through ResourceFinder.
		setText(ResourceFinder.getResourceId(context, R.string.class, "choose_one"));
		setOnClickListener(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
	}
	
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
	}
	
	public Object getItem(int position) {
		return adapter.getItem(position);
	}
	
	/*
	 *  Sets a SpinnerButton listner
	 */
	public void setOnItemSelectedListner(AdapterView.OnItemSelectedListener listner) {
		this.listner = listner;
	}
	
	/**
	 * This is a linear search for the first position whose item id matches. For example, with ids
	 * [10,20,30], setSelectedId(20) gives position 1, and the text becomes item 1's toString. When
	 * nothing matches, selection resets to -1 but the button text is left unchanged.
	 */
	public void setSelectedId(long id) {
		int posId = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			if(adapter.getItemId(i) == id) {
				posId = i;
				break;
			}
		}
		this.selectedPos = posId;
		if(posId != -1)
			setText(adapter.getItem(posId).toString());
	}

	@Override
	public void onClick(View w) {
		// A new Handler is made on each click on the calling thread's looper. Its messages carry
		// the tapped position in what and the dialog in obj.
		final Handler handler = new Handler(new Handler.Callback() {
			
			@Override
			/*
			 * Handler on message 
			 */
			public boolean handleMessage(Message msg) {
				AlertDialog dialog = (AlertDialog) msg.obj;
				if(listner!=null)
					listner.onItemSelected(null, SpinnerButton.this, msg.what, adapter.getItemId(msg.what));
				dialog.dismiss();
				return true;
			}
			
		});

		if (adapter != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle("Choose one");

			builder.setSingleChoiceItems(adapter, selectedPos, new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int item) {
			    	Object itemClicked = adapter.getItem(item);
			    	setText(itemClicked.toString());
			    	
			    	selectedPos = item;

					/*
					 * When item is clicked, after certain delay you will
					 * get on message
					 */
					Message message = handler.obtainMessage(item, dialog);
					// The dialog stays open for 200 ms after the tap, showing the new check mark.
					// Then handleMessage notifies the listener and dismisses the dialog.
					handler.sendMessageDelayed(message, 200);
			    }
			});
			 
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
}
