/*
 * Holds one step count integer, given at construction.
 */
package net.fw315.sdk.hycontrol.model;

public class RunningCount {
    public int stepCount;

    public RunningCount(int stepCount) {
        this.stepCount = stepCount;
    }
}
