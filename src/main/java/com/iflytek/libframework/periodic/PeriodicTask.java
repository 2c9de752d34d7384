/*
 * Contract for a task initialised once with a Context and a Random, then called on each iteration.
 */
package com.iflytek.libframework.periodic;

import android.content.Context;

import java.util.Random;

/**
 * 周期执行的任务
 */
public interface PeriodicTask {

    void init(Context context, Random random);

    void onLoop(int iteration);
}
