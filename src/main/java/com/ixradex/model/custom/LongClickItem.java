/*
 * Public pair of any object and a delete flag, read and written directly.
 */
package com.ixradex.model.custom;

public class LongClickItem {
    public Object object;
    public boolean isDelete;
}
