/*
 * Contract with no operations, so implementing it asks for nothing.
 */
package com.pelmevex.android.service;

public interface ContactService {
}
