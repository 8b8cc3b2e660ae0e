// Stand-in for SmartRefreshLayout 1.x (not served): the layout as handed to a header when set up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
