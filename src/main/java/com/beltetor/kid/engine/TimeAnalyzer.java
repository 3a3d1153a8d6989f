package com.beltetor.kid.engine;

/**
 * Measures elapsed wall-clock time in milliseconds.
 */
public class TimeAnalyzer {

    private long mStartTime;

    public void start(){
        mStartTime = System.currentTimeMillis();
    }

    /**
     * If start() was never called, this returns the full current epoch time.
     */
    public long end(){
        return System.currentTimeMillis() - mStartTime;
    }

}
