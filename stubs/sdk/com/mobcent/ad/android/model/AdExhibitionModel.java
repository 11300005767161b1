// Stand-in for the outside ad SDK's "which ad goes in this list row" record. No ads here, so it carries nothing.
package com.mobcent.ad.android.model;

import java.io.Serializable;

public class AdExhibitionModel implements Serializable {
	private static final long serialVersionUID = 1L;
}
