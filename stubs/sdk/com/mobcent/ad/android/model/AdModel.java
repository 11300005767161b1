// Stand-in for the outside ad SDK's ad record. This stand-in shows no ads, so an ad carries nothing.
package com.mobcent.ad.android.model;

import java.io.Serializable;

public class AdModel implements Serializable {
	private static final long serialVersionUID = 1L;
}
