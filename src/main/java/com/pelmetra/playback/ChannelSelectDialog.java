/*
 * Builds a dialog in code: a ListView of channel names in single or multiple choice, with Cancel
 * and OK buttons below. Rows start checked for the channels in selected. A click that pushes the
 * count past maxCount is undone with a toast. OK collects the checked channel numbers in list
 * order, passes them to the callback and dismisses. chNums and chNames are parallel arrays by row.
 */
package com.pelmetra.playback;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.R;

/**
 * Channel chooser of the playback screens. Mode "single" picks one channel; mode "calendar"
 * picks up to as many channels as the selection array has slots. OK hands the chosen channel
 * numbers to the callback.
 */
public class ChannelSelectDialog extends Dialog {

	public interface ChannelSelectCallback {
		void cbGetChannelSelect(int[] selectedChannel);
	}

	/**
	 * Channel number of each row, counted from 1; row i shows chNames[i].
	 */
	private final int[] chNums;
	private final int maxCount;
	private final ListView list;
	private ChannelSelectCallback callback;

	public ChannelSelectDialog(Context context, int themeRes, LiveOO o, int[] chNums, String[] chNames, int[] selected, String mode) {
		super(context, themeRes);
		this.chNums = chNums;
		boolean single = "single".equals(mode);
		// Calendar mode allows as many channels as selected has slots, for example 4 for a
		// four-slot array, whatever the slots hold.
		maxCount = single ? 1 : selected.length;
		setTitle(R.string.channel);

		// A copy, so the suffix added below leaves the caller's array untouched.
		String[] names = chNames.clone();
		// On a hybrid recorder the channels fed by IP cameras are told apart.
		for (int i = 0; i < names.length; i++) {
			// Channel number n looks up IsNvrCh[n-1]; numbers past the array's end stay unmarked.
			if (o.IsHybrid && o.IsHybridGotCapability && chNums[i] - 1 < o.IsNvrCh.length && o.IsNvrCh[chNums[i] - 1]) {
				names[i] += " (IP)";
			}
		}
		list = new ListView(context);
		list.setChoiceMode(single ? AbsListView.CHOICE_MODE_SINGLE : AbsListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(context, single ? android.R.layout.simple_list_item_single_choice
				: android.R.layout.simple_list_item_multiple_choice, names));
		for (int i = 0; i < chNums.length; i++) {
			for (int s : selected) {
				// Zero or negative entries are empty slots and check nothing, and a number not in
				// chNums is ignored.
				if (s > 0 && s == chNums[i]) list.setItemChecked(i, true);
			}
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click has already toggled the row. A newly checked row that makes the count
				// maxCount+1 is therefore unchecked again. In single mode the list swaps the
				// choice itself, so the count stays at 1.
				if (list.isItemChecked(position) && list.getCheckedItemCount() > maxCount) {
					list.setItemChecked(position, false);
					Toast.makeText(getContext(), getContext().getString(R.string.pbMaxChannels, maxCount), Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button ok = new Button(context), cancel = new Button(context);
		ok.setText(android.R.string.ok);
		cancel.setText(android.R.string.cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] chosen = getChosen();
				// With nothing checked, OK does nothing and the dialog stays open.
				if (chosen.length == 0) return;
				if (callback != null) callback.cbGetChannelSelect(chosen);
				dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(buttons);
		setContentView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public void setSelectedChannelCallback(ChannelSelectCallback callback) {
		this.callback = callback;
	}

	/** The checked channel numbers, in list order. */
	int[] getChosen() {
		SparseBooleanArray checked = list.getCheckedItemPositions();
		int n = 0;
		// Sized for the case of every row checked, then trimmed to n.
		int[] tmp = new int[chNums.length];
		for (int i = 0; i < chNums.length; i++) {
			if (checked.get(i)) tmp[n++] = chNums[i];
		}
		int[] chosen = new int[n];
		System.arraycopy(tmp, 0, chosen, 0, n);
		return chosen;
	}
}
