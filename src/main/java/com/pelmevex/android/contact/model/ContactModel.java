package com.pelmevex.android.contact.model;

/** The contact information (nothing is read from it yet). */
public class ContactModel {
}
