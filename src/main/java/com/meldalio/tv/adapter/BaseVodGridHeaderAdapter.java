package com.meldalio.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.BaseVodEntity;
import com.meldalio.tv.view.VodMovieEntityGridItemView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

/**
 * Grid of VOD entities under sticky headers. Consecutive items with the same header id share one
 * header; subclasses supply the items, the header ids and the header views.
 */
public abstract class BaseVodGridHeaderAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    protected final LayoutInflater mLayoutInflater;

    public BaseVodGridHeaderAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public abstract BaseVodEntity getItem(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_catalogue_movie_grid_entity, parent, false);
        }
        ((VodMovieEntityGridItemView) convertView).setData(getItem(position));
        return convertView;
    }
}
