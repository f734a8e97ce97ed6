/*
 * Describes one error by its type, numeric code, heading, message and details. Static helpers turn
 * server codes into localized titles and messages. handleError first fills empty texts with
 * defaults. For the calendar and player activities it then rewrites the message by type and code,
 * and a protocol error with code 409 goes to finishWithError, which clears the session and
 * finishes that activity with result 1 and the error under "reqError". Parcelling writes and reads
 * the code, the three strings, then the type's enum name.
 */
package com.zentarix.client.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

public class ErrorDescription implements Parcelable
{
  private static final Logger log = Logger.getLogger(ErrorDescription.class);
  // The two activities whose errors are finished or rewritten here, named so that the model does
  // not need the UI classes to build.
  private static final String CALENDAR_CONTROLLER = "com.zentarix.client.ui.CalendarController";
  private static final String PLAYER_CONTROLLER = "com.zentarix.client.ui.PlayerController";
  
  public static final Parcelable.Creator CREATOR = new ErrorDescriptionCreator();
  private ErrorCode type = ErrorCode.ERR_UNKNOWN;
  /**
   * -1 stands for an unknown code; isSessionExpired tests for -2.
   */
  private int        code = -1;

  private String     heading = "";
  private String     message = "";
  private String     details = "";


  public ErrorDescription()
  {
  }

  public ErrorDescription(Parcel source)
  {
    code    = source.readInt();
    heading = source.readString();
    message = source.readString();
    details = source.readString();
    // valueOf throws IllegalArgumentException if the parcelled name is not an ErrorCode constant;
    // writeToParcel writes name() to match.
    type    = ErrorCode.valueOf(source.readString());
  }

  /**
   * A null type keeps ERR_UNKNOWN. Each null string is logged and stored as "", and a null details
   * also logs the current stack trace.
   */
  public ErrorDescription(ErrorCode type, int code, String heading, String message, String details)
  {
    if (type != null)
      this.type = type;

    this.code = code;
    
    if (heading != null)
      this.heading = heading;
    else
    {
      log.error("null heading passed");
      this.heading = "";
    }
      
      
    if (message != null)
      this.message = message;
    else
    {
      log.error("null display message passed");
      this.message = "";
    }
      

    if (details != null)
      this.details = details;
    else
    {
      AppUtils.logStackTrace();
      log.error("null detailed message passed");
      this.details = "";
    }
  }

  /**
   * The heading comes from the default title resource. Message and details both take the
   * exception's localized message, which Throwable may return as null.
   */
  public ErrorDescription(Exception ex)
  {
    this.type    = ErrorCode.ERR_EXCEPTION;
    this.code    = -1;
    this.heading = ZentaRixApplication.getAppContext().getString(R.string.vError_txtTitleDefault);
    this.message = ex.getLocalizedMessage();
    this.details = ex.getLocalizedMessage();
  }


  /**
   * controller must be both a Context and an Activity. If clearing the session fails, that is
   * logged and the method goes on. Activities are matched by class name, and any activity other
   * than the two named ones is only logged, not finished.
   */
  public static void finishWithError(ErrorDescription err, Class activityClass, Object controller)
  {
    log.trace(null);

    try
    {
      ZentaRixApplication.clearSession((Context) controller);
    }
    catch (Exception e)
    {
      log.error("error cleaning cached session: " + controller);
    }

    if (activityClass.getName().equals(CALENDAR_CONTROLLER))
    {
      ((Activity) controller).setResult(1, new Intent().putExtra("reqError", err));
      ((Activity) controller).finish();
    }
    else if (activityClass.getName().equals(PLAYER_CONTROLLER))
    {
      ((Activity) controller).setResult(1, new Intent().putExtra("reqError", err));
      ((Activity) controller).finish();
    }
    else
    {
      log.warn("unexpected activity: " + activityClass.getName());
    }
  }

  public static void handleError(ErrorDescription err, Class activityClass, Activity controller)
  {
    log.trace(null);

    Context context = ZentaRixApplication.getAppContext();

    if (err == null) {
      log.warn(activityClass.getName() + ": err was null");
      err = new ErrorDescription();
    }

    // Each text is checked as null or empty and filled from resources, so later steps can read
    // heading, message and details.
    if (err.heading == null || err.heading.length() == 0) {
      log.warn(activityClass.getName() + ": err had empty title");
      err.setHeading(context.getString(R.string.vError_txtTitleDefault));
    }

    if (err.message == null || err.message.length() == 0) {
      log.warn(activityClass.getName() + ": err had empty message");
      // The unknown-error text is formatted with the code, so code -1 is shown inside the message.
      err.setMessage(context.getString(R.string.errMsgUnknownError, err.code));
    }

    // Details first fall back to the message just ensured. The second check below sets the
    // formatted unknown-error text if that copy was still empty.
    if (err.details == null || err.details.length() == 0) {
      log.warn(activityClass.getName() + ": err had empty details");
      err.setDetails(err.message);
    }

    if ((err.details == null) || (err.details.length() == 0)) {
      log.warn(activityClass.getName() + ": err had empty details");
      err.setDetails(context.getString(R.string.errMsgUnknownError, err.code));
    }

    // Only the calendar and player activities get the type-specific rewriting below; for other
    // activities the defaults above are the final result.
    if (!activityClass.getName().equals(CALENDAR_CONTROLLER) && !activityClass.getName().equals(PLAYER_CONTROLLER))
      return;
    // In the default branch the heading is kept, apart from the empty check, and the message is
    // replaced by the generic archive text.
    switch (err.type)
    {
    default:
      if ((err.heading == null) || (err.heading.length() == 0)) {
        err.setHeading(context.getString(R.string.vError_txtTitleDefault));
      }
      err.setMessage(context.getString(R.string.msgArchiveOther));
      break;
    // Network access errors and exceptions both become the no-internet heading and message.
    case ERR_NETW_ACCESS:
    case ERR_EXCEPTION:
      err.setHeading(context.getString(R.string.errTitleNoInternet));
      err.setMessage(context.getString(R.string.errNoInternetDefault));
      break;
    case ERR_PROTOCOL:
      // Code 409 finishes the activity and leaves the message as it is. Otherwise 403 and 404 get
      // their own archive texts and other codes the generic one, so ERR_PROTOCOL with 404 shows
      // msgArchive404.
      if (err.code == 409) {
        finishWithError(err, activityClass, controller);
      } else if (err.code == 403) {
        err.setMessage(context.getString(R.string.msgArchive403));
      } else if (err.code == 404) {
        err.setMessage(context.getString(R.string.msgArchive404));
      } else {
        err.setMessage(context.getString(R.string.msgArchiveOther));
      }
      break;
    }
  }

  /**
   * Maps known server codes to message resources. -1 and any unlisted code, for example 12345,
   * fall to the unknown-error message, which then shows that code.
   */
  public static String messageForCode(int code) {
    int resId = -1;
    Context context = ZentaRixApplication.getAppContext();

    switch (code)
    {
    case -1:
      resId = R.string.errMsgUnknownError;
      break;
    case 10001:
      resId = R.string.errMsgAuth;
      break;
    case 10002:
      resId = R.string.errMsgBadSession;
      break;
    case 10005:
      resId = R.string.errMsgAlreadyExists;
      break;
    case 10017:
      resId = R.string.errMsgRelogin;
      break;
    case 10016:
      resId = R.string.errMsgTooFrequent;
      break;
    case 10018:
      resId = R.string.errMsgNotPaid;
      break;
    default:
      resId = R.string.errMsgUnknownError;
      break;
    }

    // only the unknown-error text is formatted with the code
    return resId == R.string.errMsgUnknownError ? context.getString(resId, new Object[] { Integer.valueOf(code) }) : context.getString(resId);
  }

  /**
   * Uses the same codes as messageForCode but picks title resources and formats none of them with
   * the code.
   */
  public static String titleForCode(int code) {
    int resId = -1;

    Context context = ZentaRixApplication.getAppContext();

    switch (code)
    {
    case -1:
      resId = R.string.errTitleUnknownError;
      break;
    case 10001:
      resId = R.string.errTitleAuth;
      break;
    case 10002:
      resId = R.string.errTitleBadSession;
      break;
    case 10005:
      resId = R.string.errTitleAlreadyExists;
      break;
    case 10017:
      resId = R.string.errTitleRelogin;
      break;
    case 10016:
      resId = R.string.errTitleTooFrequent;
      break;
    case 10018:
      resId = R.string.errTitleNotPaid;
      break;
    default:
      resId = R.string.errTitleUnknownError;
      break;
    }

    return context.getString(resId);
  }

  /**
   * A null argument is logged and the current heading is kept; setDetails and setMessage follow
   * the same rule.
   */
  private void setHeading(String heading) {
    if (heading != null)
      this.heading = heading;
    else
      log.error("tryed to set null heading");
  }

  private void setDetails(String details)
  {
    if (details != null)
      this.details = details;
    else
      log.error("tryed to set null detailed message");
  }

  public final ErrorCode getType() {
    return type; }

  public final void setMessage(String message) {
    if (message != null)
      this.message = message;
    else
      log.error("tryed to set null display message");
  }

  public final int getCode() {
    return code; }

  public final String getHeading() {
    return heading; }

  public final String getMessage() {
    return message; }

  public int describeContents() {
    return 0; }

  public final String getDetails() {
    return details; }

  public final boolean isSessionExpired() {
    return code == -2;
  }

  public String toString()
  {
    // The heading is not included; code 404 of type ERR_PROTOCOL prints as "type:ERR_PROTOCOL,
    // code:404 'msg' (details)."
    return String.format("type:%s, code:%d '%s' (%s).", new Object[] { this.type.toString(), Integer.valueOf(this.code), this.message, this.details });
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(this.code);
    dest.writeString(this.heading);
    dest.writeString(this.message);
    dest.writeString(this.details);
    dest.writeString(this.type.name());
  }
}
