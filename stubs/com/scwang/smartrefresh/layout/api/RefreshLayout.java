// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh.layout): the layout handed to listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
