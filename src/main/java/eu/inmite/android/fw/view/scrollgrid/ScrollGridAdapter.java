package eu.inmite.android.fw.view.scrollgrid;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the cells and headers of a {@link ScrollGrid}.
 * <p/>
 * Cells are addressed by a logical position (xPos = index within the row, yPos = row) and
 * placed by their rastr position and span (x, y, width, height). The header row (top) is asked
 * for with yPosition {@link Integer#MIN_VALUE}, the header column (left) with xPosition
 * {@link Integer#MIN_VALUE}.
 */
public abstract class ScrollGridAdapter {

    public static final int CELL_TYPE = 0;
    public static final int HEADER_ROW_TYPE = 1;
    public static final int HEADER_COLUMN_TYPE = 2;

    private final DataSetObservable mDataSetObservable = new DataSetObservable();
    protected final Context mContext;

    public ScrollGridAdapter(Context context) {
        mContext = context;
    }

    /**
     * @param column column asked about, -1 when the grid counts the rows of the header column
     * @return number of rows
     */
    public abstract int getRowsCount(int column);

    /**
     * @param row row asked about, -1 when the grid counts the columns of the header row
     * @return number of cells in the row
     */
    public abstract int getColumnsCount(int row);

    /**
     * @return the cell at the logical position, or null when there is none
     */
    public abstract CellInfo getCellInfo(int xPosition, int yPosition);

    public abstract View newView(CellInfo cellInfo, Context context, ViewGroup parent);

    public abstract void bindView(CellInfo cellInfo, View view, Context context);

    public abstract View newHeaderView(HeaderCellInfo cellInfo, Context context, ViewGroup parent);

    public abstract void bindHeaderView(HeaderCellInfo cellInfo, View view, Context context);

    /**
     * One rastr cell wide and high, placed right after the previous header.
     */
    public HeaderCellInfo getHeaderCellInfo(int xPosition, int yPosition) {
        return new HeaderCellInfo(xPosition, yPosition);
    }

    /**
     * Views are recycled only between cells of the same type.
     */
    public int getCellViewType(CellInfo cellInfo) {
        return cellInfo.type;
    }

    public View getCellView(CellInfo cellInfo, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(cellInfo, mContext, parent);
        bindView(cellInfo, view, mContext);
        return view;
    }

    public View getHeaderView(HeaderCellInfo cellInfo, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newHeaderView(cellInfo, mContext, parent);
        bindHeaderView(cellInfo, view, mContext);
        return view;
    }

    /**
     * Called by the grid after it dropped its cached cells because of a data change.
     */
    public void gridResetCallback() {
    }

    CellInfo getCellInfoInternal(int xPosition, int yPosition) {
        return getCellInfo(xPosition, yPosition);
    }

    HeaderCellInfo getHeaderCellInfoInternal(int xPosition, int yPosition) {
        return getHeaderCellInfo(xPosition, yPosition);
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    /**
     * A cell of the grid. Its id must be unique among the cells, the default one is made from the
     * logical position.
     */
    public static class CellInfo {
        public final int xPos;
        public final int yPos;
        /**
         * Rastr column and row of the top-left corner.
         */
        public int x;
        public int y;
        /**
         * Span in rastr cells.
         */
        public int width = 1;
        public int height = 1;
        public long id;
        public int type = CELL_TYPE;
        /**
         * View currently showing the cell, set by the grid.
         */
        public View viewReference;

        public CellInfo(int xPos, int yPos) {
            this.xPos = xPos;
            this.yPos = yPos;
            this.x = xPos;
            this.y = yPos;
            this.id = ((long) yPos << 32) | (xPos & 0xffffffffL);
        }
    }

    /**
     * A header cell. x (header row) or y (header column) of -1 places it right after the previous
     * header.
     */
    public static class HeaderCellInfo extends CellInfo {

        public HeaderCellInfo(int xPos, int yPos) {
            super(xPos, yPos);
            this.x = -1;
            this.y = -1;
            this.type = isHeaderRow() ? HEADER_ROW_TYPE : HEADER_COLUMN_TYPE;
        }

        /**
         * @return true for a header of the top row, false for one of the left column
         */
        public boolean isHeaderRow() {
            return yPos == Integer.MIN_VALUE;
        }

        /**
         * @return column index for a header row cell, row index for a header column cell
         */
        public int getHeaderIndex() {
            return isHeaderRow() ? xPos : yPos;
        }
    }
}
