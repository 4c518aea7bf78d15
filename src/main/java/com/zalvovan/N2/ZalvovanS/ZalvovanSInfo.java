package com.zalvovan.N2.ZalvovanS;

/**
 * <pre>
 * 네마 정보 구조체 정의
 * </pre>
 */
class ZalvovanSInfo 
{
  public String      playerID        = "";
  public String      token           = "";
  
  public String      joinedCountry   = "";
  public String      country         = "";
  public String      region          = "";
  public String      world           = "";
  
  public String      facebookID      = "";
  /**
   * This stays "false" unless ZalvovanS finds a non-empty Facebook ID, and it is sent as a
   * string.
   */
  public String      loginFacebook      = "false";
  public String      googleplusID    = "";
  public String      gamecenterID    = "";
}
