package com.zalvovan.N2.ZalvovanS;

/**
 * <pre>
 * A platform view's event: state is the event (0 opened, 1 closed, 2 failed, 3 rewarded), type
 * the location the game asked for.
 * </pre>
 */
class NMUIViewInfo
{
  public int         state           = 0;
  public int         type            = 0;
}
