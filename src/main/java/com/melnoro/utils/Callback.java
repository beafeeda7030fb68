/*
 * Hooks run before, during and after a task; onAfter receives a result.
 */
package com.melnoro.utils;

public interface Callback {
        public void onBefore();                 //回调前执行
        public boolean onRun();             //回调
        public void onAfter(boolean result);    //回调结束后执行
}
