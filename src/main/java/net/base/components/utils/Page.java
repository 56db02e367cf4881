package net.base.components.utils;

import java.util.List;

/**
 * One page of a list: the page asked for (number from 1, size) and, in the answer, its rows and
 * the count of all rows.
 */
public class Page<T> {

    private int pageNo = 1;
    private int pageSize = 20;
    private int recordCount;
    private List<T> dataList;

    public Page() {
    }

    public Page(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public List<T> getDataList() {
        return dataList;
    }
}
