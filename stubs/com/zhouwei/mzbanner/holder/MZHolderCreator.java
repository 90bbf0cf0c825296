// Stands in for MZBannerView (com.zhouwei.mzbanner), holder.MZHolderCreator: one holder per page.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
