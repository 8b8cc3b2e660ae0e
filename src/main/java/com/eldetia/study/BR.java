package com.eldetia.study;

/**
 * Data-binding variable ids of the study layouts, sorted by name, as the data-binding step
 * numbers them.
 */
public class BR {
  public static final int _all = 0;

  public static final int isSelected = 1;

  public static final int item = 2;

  public static final int tag = 3;

  public static final int viewModel = 4;
}
