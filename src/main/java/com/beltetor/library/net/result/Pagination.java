/*
 * Holds the paging state for a list request: the page index and page size the client asks for, and
 * the counts the server reports back. getTotalPage recomputes the page count from totalCount and
 * pageSize and overwrites totalPage. hasMorePages then compares pageIndex against that stored
 * value, and getServerTotalPage returns whatever was last stored. So whether setTotalPage or
 * getTotalPage ran last decides what both see. getCursor falls back to an item offset built from
 * page index and size when no cursor has been set.
 */
package com.beltetor.library.net.result;

import java.io.Serializable;

public class Pagination implements Serializable {

    private static final long serialVersionUID = 6925374491161871069L;

    protected int pageIndex = 1;//当前页
    protected int pageSize = 20;//每页条数
    protected int totalCount = 0;//服务器中数据条数
    protected int currentPageCount = 0;//当前页里有几条数据. 用于判断是否为最后一页
    /**
     * -1 means no total has been set yet; with it, hasMorePages reports false for any positive
     * page index.
     */
    protected int totalPage = -1;//服务器端分页总数

    protected  Integer cursor = null; //上一次请求后的cursor值.

    public Pagination(){
    }

    /**
     * @param pageIndex 请求页码， 可不传，默认1
     * @param pageSize 每页条数， 可不传，默认20
     */
    public Pagination(Integer pageIndex, Integer pageSize){
        if(pageIndex!=null){
            this.pageIndex = pageIndex;
        }

        if(pageSize!=null){
            this.pageSize = pageSize;
        }
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setCursor(Integer cursor) {
        this.cursor = cursor;
    }

    public int getTotalPage() {
        // Ceiling division: totalCount 45 with pageSize 20 gives (45 + 19) / 20 = 3 pages.
        totalPage = (totalCount + pageSize - 1) / pageSize;
        return totalPage;
    }

    public int getServerTotalPage(){
        return totalPage;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        // Negative indexes reset to 1, but 0 is stored as is, and hasMorePages treats page 0 as
        // having no more pages.
        if(pageIndex<0){
            this.pageIndex = 1;
        }else{
            this.pageIndex = pageIndex;
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        if(pageSize>=0){
            this.pageSize = pageSize;
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setCurrentPageCount(int currentPageCount) { this.currentPageCount = currentPageCount; }

    public int getCurrentPageCount() {
        return currentPageCount;
    }

    public boolean hasMorePages() {
        boolean result = false;
        // Page 0 short-circuits to false before any comparison with totalPage.
        if (this.pageIndex != 0) {
            result = this.pageIndex < totalPage;
        }
        return result;
    }

    public boolean hasMorePagesPageCount() {
        boolean result = false;
        // Guesses from the current page alone: a full page (20 of 20) may have more after it,
        // while a short page (7 of 20) is taken as the last.
        if (currentPageCount == pageSize) {
            result = true;
        }
        return result;
    }

    public boolean isEnd() {
        return !hasMorePages();
    }

    public Integer getCursor() {
        if(cursor==null){
            // Zero-based offset of the first item on the current page: page 3 with size 20 gives
            // (3 - 1) * 20 = 40.
            return (pageIndex-1)*pageSize;
        }
        return cursor;
    }
}
