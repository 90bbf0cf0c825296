// Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), api.RefreshLayout: the
// layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
