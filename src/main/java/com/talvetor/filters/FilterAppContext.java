/*
 * Lazily created holder for one Context, reached through the static get, which returns null until
 * init is called.
 */
package com.talvetor.filters;

import android.content.Context;

public class FilterAppContext {
  private Context appContext;

  private static FilterAppContext instance;

  private FilterAppContext() {}

  public static Context get() {
    return getInstance().getContext();
  }

  private Context getContext() {
    return this.appContext;
  }


  public static FilterAppContext getInstance() {
    if(instance == null) {
      instance = new FilterAppContext();
    }

    return instance;
  }

  public void init(Context context) {
    // Only the first context is kept; later calls are ignored.
    if(this.appContext == null) {
      this.appContext = context;
    }
  }
}
