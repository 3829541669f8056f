/*
 * Shows the values of a map in a list, narrows that list as the user types into a filter field,
 * and reports the tapped value together with its key. The constructor copies the map's keys and
 * values into two parallel lists in iteration order and builds the layout. The list adapter holds
 * a separate copy of the values. A tap maps the shown string back to its key by finding that
 * string in the values list. The filtering text watcher is attached on start and detached on stop.
 */
package ru.dortalia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.dortalia.R;

public final class FilterableSelectDialog extends Dialog {
  private ArrayAdapter<String> adapter = null;
  private ListView listView;
  private EditText filterEditText;
  /**
   * Parallel to values: index i of both lists came from the same map entry, so the two must only
   * ever be appended together.
   */
  private List<String> keys = new ArrayList<String>();
  private List<String> values = new ArrayList<String>();
  private OnSelectListener onSelectListener;

  /**
   * Each text change hands the whole current text to the adapter's filter, which rebuilds the
   * visible rows; the adapter already exists by then because init runs in the constructor, before
   * onStart attaches this watcher.
   */
  private TextWatcher filterEditTextTextWatcher = new TextWatcher() {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      adapter.getFilter().filter(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  };

  public FilterableSelectDialog(final Context context, final Map<String, String> items, OnSelectListener l) {
    super(context);
    onSelectListener = l;
    init(items);
  }

  public FilterableSelectDialog(final Context context, final int themeResId, final Map<String, String> items, OnSelectListener l) {
    super(context, themeResId);
    onSelectListener = l;
    init(items);
  }

  private FilterableSelectDialog(final Context context, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener, final Map<String, String> items, OnSelectListener l) {
    super(context, cancelable, cancelListener);
    onSelectListener = l;
    init(items);
  }

  private void init(final Map<String, String> items) {
    for (Map.Entry<String, String> item : items.entrySet()) {
      keys.add(item.getKey());
      values.add(item.getValue());
    }

    setContentView(R.layout.dialog_select);
    filterEditText = findViewById(R.id.filter);
    listView = findViewById(R.id.list);
    // The adapter gets its own copy of the values, so filtering changes what the list shows
    // without touching values; after filtering, list positions no longer match indexes in keys.
    adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>(items.values()));
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is within the filtered rows, so the string is read back from the list
        // instead of indexing keys by position.
        final String item = (String) listView.getItemAtPosition(position);
        if (item == null) return;

        // indexOf returns the first match, so values shared by several entries all resolve to the
        // first key: with entries a→X and b→X, tapping either X reports "a".
        final int index = values.indexOf(item);
        if (index < 0) return;

        final String itemId = keys.get(index);
        if (itemId == null) return;

        // The dialog does not dismiss itself here; the listener gets the dialog and decides.
        onSelectListener.onSelect(FilterableSelectDialog.this, itemId, item);
      }
    });
  }

  /**
   * The watcher filters while the dialog shows; onStop removes it, so a dialog shown again gets it
   * back here.
   */
  @Override
  protected void onStart() {
    super.onStart();
    filterEditText.addTextChangedListener(filterEditTextTextWatcher);
  }

  @Override
  public void onStop() {
    // The watcher is detached before the base class stops the dialog.
    filterEditText.removeTextChangedListener(filterEditTextTextWatcher);
    super.onStop();
  }

  public interface OnSelectListener {
    void onSelect(Dialog dialog, String itemId, String itemValue);
  }
}
