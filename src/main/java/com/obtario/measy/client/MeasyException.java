/*
 * Checked exception that records which action failed, an error code and a detail. getMessage and
 * getLocalizedMessage build the same text, and since no message reaches the superclass it ends in
 * null, e.g. "executeTrx, error_param_invalid: error_param_invalid, null".
 */
package com.obtario.measy.client;

public class MeasyException
  extends Exception
{
  public static final String ERROR_ACTION_INVALID = "error_action_invalid";
  public static final String ERROR_PARAM_INVALID = "error_param_invalid";
  public static final String ERROR_PARAM_NOT_EXIST = "error_param_not_exist";
  private String action;
  private String detail;
  private String errorCode;
  
  public MeasyException(String action, String errorCode, String detail)
  {
    this.detail = detail;
    this.action = action;
    this.errorCode = errorCode;
  }
  
  @Override
  public String getLocalizedMessage()
  {
    return this.action + ", " + this.errorCode + ": " + this.detail + ", " + super.getMessage();
  }
  
  @Override
  public String getMessage()
  {
    return this.action + ", " + this.errorCode + ": " + this.detail + ", " + super.getMessage();
  }
}
