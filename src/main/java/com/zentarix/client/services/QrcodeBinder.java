/*
 * Binder that hands a holder the QrcodeHttpService it was built with, through getService.
 */
package com.zentarix.client.services;

import android.os.Binder;

public final class QrcodeBinder extends Binder
{
	public QrcodeBinder(QrcodeHttpService service)
	{
		this.service = service;
	}

	public final QrcodeHttpService getService()
	{
		return service;
	}

	final QrcodeHttpService service;
}
