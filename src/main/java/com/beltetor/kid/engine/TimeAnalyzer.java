package com.beltetor.kid.engine;

/**
 * Measures elapsed wall-clock time in milliseconds.
 */
public class TimeAnalyzer {

    private long mStartTime;

    public void star(){
        mStartTime = System.currentTimeMillis();
    }

    /**
     * If star() was never called, this returns the full current epoch time.
     */
    public long end(){
        return System.currentTimeMillis() - mStartTime;
    }

}
