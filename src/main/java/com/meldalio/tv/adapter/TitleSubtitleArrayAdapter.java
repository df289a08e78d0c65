/*
 * Adapts two-text pairs for an Android list or spinner. getView inflates or reuses a row and
 * writes the pair's first text to the title view and the second to the subtitle view.
 * getDropDownView lets ArrayAdapter build the row, then overwrites its title view with both texts
 * joined.
 */
package com.meldalio.tv.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.inloop.android.util.view.ViewAdapter;

public class TitleSubtitleArrayAdapter extends ArrayAdapter<Pair<CharSequence, CharSequence>> {

  private final int mTextViewTitleResourceId;
  private final int mTextViewSubTitleResourceId;
  private final int mResourceId;
  private final LayoutInflater mInflater ;


  public TitleSubtitleArrayAdapter(Context context, int resource, int textViewTitleResourceId, int textViewSubTitleResourceId) {
    super(context, resource, textViewTitleResourceId);
    mTextViewTitleResourceId = textViewTitleResourceId;
    mTextViewSubTitleResourceId = textViewSubTitleResourceId;
    mResourceId = resource;
    mInflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row keeps its old texts, but both views are rewritten below on every call, so no
    // stale text remains.
    if (convertView == null)
      convertView = mInflater.inflate(mResourceId, parent, false);

    Pair<CharSequence, CharSequence> pair = getItem(position);
    TextView txtTitle = convertView.findViewById(mTextViewTitleResourceId);
    txtTitle.setText(pair.first);
    TextView txtSubtitle = convertView.findViewById(mTextViewSubTitleResourceId);
    txtSubtitle.setText(pair.second);

    return convertView;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    // ArrayAdapter fills the title view with the item's toString; the lines below replace that
    // text.
    View view = super.getDropDownView(position, convertView, parent);
    Pair<CharSequence, CharSequence> pair = getItem(position);
    if (pair != null) {
      TextView textView = view.findViewById(mTextViewTitleResourceId);
      textView.setText(formatDropdownText(pair));
    }
    return view;
  }

  protected CharSequence formatDropdownText(Pair<CharSequence, CharSequence> pair) {
    // For example, the pair ("News", "Sport") shows as "News, Sport"; subclasses can override this
    // format.
    return pair.first + ", " + pair.second;
  }

  @Override
  public long getItemId(int position) {
    // Uses the item's own id when it implements IIDProvider, otherwise the position.
    return (getItem(position) instanceof ViewAdapter.IIDProvider) ? ((ViewAdapter.IIDProvider) getItem(position)).getId() : position;
  }

}
