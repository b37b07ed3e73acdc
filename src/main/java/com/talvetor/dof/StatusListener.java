/*
 * Callback pair that signals the start and the end of a processing run.
 */
package com.talvetor.dof;

public interface StatusListener {
  public void onProcessStart();
  public void onFinish();
}
