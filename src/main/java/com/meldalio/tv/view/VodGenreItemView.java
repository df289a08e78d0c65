/*
 * Renders a VOD genre as a square tile with a title and a remotely loaded image. onFinishInflate
 * fetches the image loader and binds the views, so setData works only after inflation. setData
 * expects a non-null genre, since it reads the title directly.
 */
package com.meldalio.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.VodGenre;
import com.meldalio.tv.service.ImageLoaderService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;

public class VodGenreItemView extends RelativeLayout implements ViewAdapter.ISettableView<VodGenre> {

    @Bind(R.id.title)
    TextView vTitle;

    @Bind(R.id.image)
    ImageView vImage;

    private ImageLoaderService mImageLoaderService;

    public VodGenreItemView(Context context) {
        super(context);
    }

    public VodGenreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodGenreItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageLoaderService = SL.get(ImageLoaderService.class);
        ButterKnife.bind(this);
    }

    @Override
    public void setData(VodGenre categoryItem) {
        vTitle.setText(categoryItem.getTitle());
        mImageLoaderService.loadImage(vImage, categoryItem.getImg());
    }

    // Width spec used for both dimensions to keep the item square.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any height the parent suggests is discarded. With an exact width of 180 px, the tile
        // measures 180 by 180 whatever the height spec was.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
