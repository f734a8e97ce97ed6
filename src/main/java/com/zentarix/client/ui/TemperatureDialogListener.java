/*
 * Dialog button handler that cancels the dialog. Its switch on choice, which is fixed at 0, has no
 * cases, so nothing else happens.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class TemperatureDialogListener implements DialogInterface.OnClickListener {
  final TemperatureSettingsController controller;
  final int choice;
  
  TemperatureDialogListener(TemperatureSettingsController controller)
  {
    this.controller = controller;
    this.choice = 0;
  }
  
  public final void onClick(DialogInterface dialog, int whichButton)
  {
    dialog.cancel();
    switch (this.choice)
    {
    }
  }
}
