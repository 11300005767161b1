/*
 * Empty implementation: the constructor ignores its context and keeps nothing.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;

import com.pelmevex.android.service.ContactService;

public class ContactServiceImpl implements ContactService {

	public ContactServiceImpl(Context context) {
	}
}
