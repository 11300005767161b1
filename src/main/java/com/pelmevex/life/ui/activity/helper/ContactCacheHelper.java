/*
 * Holds the one shared contact model. volatile makes a model set on one thread visible to the
 * others, and getInstance ignores its context.
 */
package com.pelmevex.life.ui.activity.helper;

import android.content.Context;

import com.pelmevex.android.contact.model.ContactModel;

/**
 * In-memory contact details, published by the splash screen.
 */
public class ContactCacheHelper {

	private static final ContactCacheHelper INSTANCE = new ContactCacheHelper();

	private volatile ContactModel contactModel;

	public static ContactCacheHelper getInstance(Context context) {
		return INSTANCE;
	}

	public void setContactModel(ContactModel contactModel) {
		this.contactModel = contactModel;
	}
}
