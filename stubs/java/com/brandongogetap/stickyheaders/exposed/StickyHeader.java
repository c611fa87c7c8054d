/*
 * Stand-in for the stickyheaders library (stubs/, see README): marks a row as a header.
 */
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
