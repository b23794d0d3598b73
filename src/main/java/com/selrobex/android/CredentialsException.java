/*
 * Checked exception carrying an optional CredentialsErrorType; the no-argument constructor leaves
 * it null, and setReason can replace it after construction.
 */
package com.selrobex.android;

import com.selrobex.android.model.CredentialsErrorType;

public final class CredentialsException
  extends Exception
{
  private CredentialsErrorType reason;
  
  public CredentialsException()
  {
    this(null);
  }
  
  public CredentialsException(CredentialsErrorType reason)
  {
    this.reason = reason;
  }
  
  public final CredentialsErrorType getReason()
  {
    return reason;
  }
  
  public final void setReason(CredentialsErrorType reason)
  {
    this.reason = reason;
  }
}
