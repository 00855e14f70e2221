// Working replacement of the SmartRefreshLayout library's layout interface (com.scwang.smartrefresh.layout.api): the layout handed to OnRefreshListener.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
