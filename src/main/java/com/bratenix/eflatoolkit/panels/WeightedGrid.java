/*
 * Lays views out in a grid built from nested LinearLayouts: a vertical container of horizontal
 * rows, with each cell sized by its layout weight. The container's weightSum equals rowCount, so
 * rows share the height, and each row's weightSum is capped at columnCount. addView fills the
 * first row with weight to spare, adding a row when every row is full, while reflow inserts at a
 * flat index and pushes overflow down. The flat-index helpers walk the rows in order, adding up
 * child counts, and getRootView exposes the container for display.
 */
package com.bratenix.eflatoolkit.panels;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WeightedGrid {
    private final LinearLayout container;
    private final Context context;
    private final LinearLayout.LayoutParams rowParams;
    /**
     * Starts as one row of one column, matching the single row the constructor adds.
     */
    private int rowCount = 1;
    private int columnCount = 1;

    public WeightedGrid(Context context){
        this.context = context;

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setWeightSum(rowCount);

        rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Every row shares this params object with weight 1, so rows split the container's height
        // evenly.
        rowParams.weight = 1;

        LinearLayout row = new LinearLayout(context);
        row.setWeightSum(columnCount);
        row.setLayoutParams(rowParams);

        container.addView(row);
    }

    private void addRow() {
        setRowCount(rowCount + 1);
    }

    /**
     * Views that already have LinearLayout params only get their weight changed, keeping their
     * size and margins; the margin argument does not apply to them. Other views get new params
     * with width 0, so width comes from the weight alone, and the margin on all four sides.
     */
    private void setCellWeight(View child, int weight, int margin) {
        if (child.getLayoutParams() != null &&
                child.getLayoutParams() instanceof LinearLayout.LayoutParams) {

            ((LinearLayout.LayoutParams) child.getLayoutParams()).weight = weight;
        } else {
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            cellParams.weight = weight;
            cellParams.width = 0;

            cellParams.setMargins(margin,margin,margin,margin);


            child.setLayoutParams(cellParams);
        }
    }

    /**
     * Scans rows from the top and stops at the first empty row, or the first row whose weights add
     * up to less than columnCount, inserting at the index equal to that sum. If the last row is
     * also full, a row is added. Example: with 3 columns, row 0 holding 1+1+1 = 3 is full, and row
     * 1 holding 1+1 = 2 gives row 1, index 2.
     */
    public void addView(View view, int margin) {
        int row = 0;
        int index = 0;

        for (int i = 0; i < container.getChildCount(); i++) {
            float sum = 0;
            LinearLayout rowContainer = ((LinearLayout) container.getChildAt(i));

            if (rowContainer.getChildCount() == 0) {
                row = i;
                break;
            }

            for (int j = 0; j < rowContainer.getChildCount(); j++) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)
                        rowContainer.getChildAt(j).getLayoutParams();

                sum = sum + p.weight;
            }

            if (sum < columnCount) {
                row = i;
                index = (int) sum;
                break;
            }

            if (i == container.getChildCount() - 1) {
                addRow();
                row = rowCount - 1;
                break;
            }
        }

        // Cells added this way always get weight 1.
        addViewAt(view, row, index, 1, margin);
    }

    /**
     * Turns the flat index into a position; for example, index 7 with 3 columns gives row 2,
     * column 1.
     */
    public void reflow(View view, int atIndex, int margin) {
        int row = atIndex / columnCount;
        int column = atIndex % columnCount;

        // Insert at target position
        addViewAt(view, row, column, 1,margin);

        // Push overflow children down one row, only one row per level
        for (int i = row; i < container.getChildCount(); i++) {
            LinearLayout currentRow = ((LinearLayout) container.getChildAt(i));

            // After the insert a row may hold columnCount + 1 children. The extra child moves to
            // the head of the next row, which the next pass checks in turn; the loop bound is read
            // again each pass, so a row added here is also visited.
            if (currentRow.getChildCount() > columnCount) {
                View last = currentRow.getChildAt(columnCount);
                currentRow.removeView(last);
                addViewAt(last, i + 1, 0, 1,margin);
            }
        }
    }

    /**
     * Adds at most one row, so row is expected to be no more than one past the last existing row.
     */
    public void addViewAt(View view, int row, int index, int weight, int margin) {
        setCellWeight(view,weight, margin);

        if (row > container.getChildCount() - 1) {
            setRowCount(rowCount + 1);
        }

        LinearLayout rowContainer = ((LinearLayout) container.getChildAt(row));
        rowContainer.addView(view, index);

        float sum = 0;

        for (int i = 0; i < rowContainer.getChildCount(); i++) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)
                    rowContainer.getChildAt(i).getLayoutParams();

            sum = sum + p.weight;
        }

        // A partly filled row gets its own total as weightSum, so its cells stretch across the
        // full width. With 3 columns, two weight-1 cells give weightSum 2, and each takes half the
        // width.
        rowContainer.setWeightSum(sum < columnCount ? sum : columnCount);
    }

    /**
     * Gives the position inside the view's own row, not the flat index; -1 if no row holds the
     * view.
     */
    public int indexInRow(View control){
        for (int i = 0; i < container.getChildCount(); i++) {
            LinearLayout row = ((LinearLayout) container.getChildAt(i));

            if (row.indexOfChild(control) != -1) {
                return row.indexOfChild(control);
            }
        }

        return -1;
    }

    public View getRootView(){
        return container;
    }

    /**
     * Subtracts each row's child count until the index falls inside a row. With rows of 3 and 2
     * cells, index 4 becomes 1 in row 1. Returns null past the last cell.
     */
    public View getChildAt(int index){
        for (int i = 0; i < container.getChildCount(); i++) {
            LinearLayout row = ((LinearLayout) container.getChildAt(i));

            if(index < row.getChildCount())
                return row.getChildAt(index);
            else index = index - row.getChildCount();
        }

        return null;
    }

    /**
     * Returns null when the row or the index is past the end.
     */
    public View getChildAt(int row, int index){
        if(row > container.getChildCount() - 1) return null;

        LinearLayout rowContainer = ((LinearLayout)container.getChildAt(row));

        if (rowContainer == null)
            return null;

        if(index > rowContainer.getChildCount() - 1) return null;

        return rowContainer.getChildAt(index);
    }

    public int getCellCount(){
        int sum = 0;

        for (int i = 0; i < container.getChildCount(); i++) {
            LinearLayout row = ((LinearLayout) container.getChildAt(i));

            sum = sum + row.getChildCount();
        }

        return sum;
    }

    /**
     * The inverse of getChildAt(int): earlier rows' child counts plus the position inside the
     * matching row.
     */
    public int indexOfView(View control){
        int sum = 0;

        for (int i = 0; i < container.getChildCount(); i++) {
            LinearLayout row = ((LinearLayout) container.getChildAt(i));

            if(row.indexOfChild(control) != -1){
                return sum + row.indexOfChild(control);
            }
            else{
                sum = sum + row.getChildCount();
            }
        }

        return -1;
    }

    /**
     * Removes the cells but keeps the row containers and rowCount.
     */
    public void clear() {
        for (int j = 0; j < container.getChildCount(); j++)
            ((LinearLayout) container.getChildAt(j)).removeAllViews();
    }

    public int getRowOf(View view){
        for (int i = 0; i < container.getChildCount(); i++){
            int index = ((LinearLayout)container.getChildAt(i)).indexOfChild(view);
            if(index != -1)
                return i;
        }

        return -1;
    }

    /**
     * Sets every existing row's weightSum directly to the new value; addViewAt replaces it with
     * its capped sum on that row's next insert.
     */
    public void setColumnCount(int value){
        this.columnCount = value;

        for (int i = 0; i < container.getChildCount(); i++)
            ((LinearLayout) container.getChildAt(i)).setWeightSum(value);
    }

    public void setLayoutParams(ViewGroup.LayoutParams params){
        this.container.setLayoutParams(params);
    }

    /**
     * Only grows the grid. A smaller count updates rowCount and the weight sum but removes no
     * rows, and new rows share rowParams and take the current columnCount.
     */
    public void setRowCount(int count) {
        this.rowCount = count;

        container.setWeightSum(count);

        while (count > container.getChildCount()) {
            LinearLayout row = new LinearLayout(context);
            row.setWeightSum(columnCount);
            row.setLayoutParams(rowParams);

            container.addView(row);
        }
    }
}
