/*
 * A RecyclerView whose height can be capped by a maximum read from the MaxRecyclerView styleable
 * attributes. After the normal measure pass it clips the measured height to that cap.
 */
package com.garbenor.secret.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.garbenor.secret.R;

public final class MaxRecyclerView extends RecyclerView {
    public int maxHeight;

    /**
     * Reads no attributes, so maxHeight stays 0 and the height is not capped.
     */
    public MaxRecyclerView(Context context) {
        super(context);
    }

    public final void readAttributes(Context context, AttributeSet attributeSet){
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.MaxRecyclerView);
        // Index 0 is the styleable's first attribute. When it is absent the current value, 0, is
        // kept. Negative layout constants such as match_parent also set no cap.
        this.maxHeight = obtainStyledAttributes.getLayoutDimension(0,this.maxHeight);
        obtainStyledAttributes.recycle();
    }
    public MaxRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context,attributeSet);
    }

    public MaxRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        readAttributes(context,attributeSet);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The limit is applied only after the normal measure, and only when maxHeight is set and the
        // measured height is larger than maxHeight.
        if (this.maxHeight > 0 && getMeasuredHeight() > this.maxHeight){
            // Keeps the width, so a measured height of 500 with maxHeight 300 becomes 300.
            setMeasuredDimension(getMeasuredWidth(),this.maxHeight);
        }
    }
}
