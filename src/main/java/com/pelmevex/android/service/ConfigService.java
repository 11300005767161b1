/*
 * Contract that builds a configuration model from stored app settings.
 */
package com.pelmevex.android.service;

import com.pelmevex.android.base.model.ConfigModel;

public interface ConfigService {

	ConfigModel getConfigModel();
}
