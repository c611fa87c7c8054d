/*
 * Stand-in for the stickyheaders library (stubs/, see README): hands the rows to the layout manager.
 */
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

public interface StickyHeaderHandler {
    List<?> getAdapterData();
}
