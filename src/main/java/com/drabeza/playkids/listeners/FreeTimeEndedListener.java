/*
 * Single-method callback that implementers receive when a timer has ended.
 */
package com.drabeza.playkids.listeners;

public interface FreeTimeEndedListener {

    public void timerEnded();

}
