package com.bratenix.eflatoolkit.panels;

import hosting.HostBinding;

/**
 * Links the ad host of a screen back to that screen.
 */
public final class ScreenHost implements HostBinding
{
  public final BaseScreen screen;

  /**
   * Keeps a reference to the screen for as long as this binding is held.
   */
  public ScreenHost(BaseScreen screen)
  {
    this.screen = screen;
  }
}
