/*
 * Inflates the suggestion list into this layout and loads the history records once, in the
 * constructor. It watches the url edit: each change sets the clear icon and confirm button and
 * refills the list with matching addresses. A tapped row goes to the listener given by
 * setDismissListener. release empties the list and drops the listener.
 */
package com.cyvolio.downloadprovider.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.SearchHistoryStore;
import com.cyvolio.downloadprovider.model.WebSiteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestion panel of the browser's url bar: the visited addresses that hold the typed text.
 * A tapped row is handed to the dismiss listener.
 */
public class SuggestPopup extends LinearLayout implements TextWatcher, AdapterView.OnItemClickListener {
	static TextWatcher textWatcher;
	final Button confirmButton;
	final ImageView clearIcon;
	List records;
	ArrayAdapter<String> adapter;
	SuggestListener listener;

	public SuggestPopup(BaseActivity activity, EditText urlEdit, Button confirmButton, ImageView clearIcon) {
		super(activity);
		this.confirmButton = confirmButton;
		this.clearIcon = clearIcon;
		LayoutInflater.from(activity).inflate(R.layout.suggest_popup, this);
		// If the history can't be read, the record list is empty, so the popup still works but
		// never suggests anything.
		try {
			records = SearchHistoryStore.getInstance(activity).getAllRecords();
		} catch (Exception e) {
			records = new ArrayList();
		}
		// The adapter has its own list, so the clear and add calls below never change records.
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = (ListView) findViewById(R.id.suggest_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		textWatcher = this;
		urlEdit.addTextChangedListener(this);
	}

	public void setDismissListener(SuggestListener listener) {
		this.listener = listener;
	}

	public void release() {
		adapter.clear();
		listener = null;
	}

	public void afterTextChanged(Editable s) {
		// Matching ignores case and surrounding spaces: "  Exa " becomes "exa" and matches any url
		// holding it.
		String text = s.toString().trim().toLowerCase();
		// INVISIBLE, not GONE, so the icon keeps its space in the layout.
		clearIcon.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		confirmButton.setEnabled(text.length() > 0);
		adapter.clear();
		// Empty text leaves the list empty rather than listing every record.
		if (text.length() == 0)
			return;
		for (Object o : records) {
			WebSiteInfo info = (WebSiteInfo) o;
			// Records with no url, or with site name "-1", are never suggested. Records are read
			// only at construction, so later visits are not offered.
			if (info.url != null && !"-1".equals(info.siteName) && info.url.toLowerCase().contains(text))
				adapter.add(info.url);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null)
			listener.onSuggestionChosen(adapter.getItem(position));
	}
}
