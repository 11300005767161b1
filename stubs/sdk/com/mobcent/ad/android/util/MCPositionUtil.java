// Stand-in for the outside ad SDK's list ad positions: the two ad places of one page of a list.
package com.mobcent.ad.android.util;

import java.util.ArrayList;
import java.util.List;

public class MCPositionUtil {

	/**
	 * The places before the page's first row and after its last row, each as
	 * adPosition * 10000 + row index in the whole list. E.g. (8001, 2, 20, 20) gives 80010020 and
	 * 80010040.
	 */
	public static List<Integer> create2Positions(int adPosition, int page, int pageSize, int count) {
		int first = (page - 1) * pageSize;
		List<Integer> positions = new ArrayList<Integer>();
		positions.add(adPosition * 10000 + first);
		positions.add(adPosition * 10000 + first + count);
		return positions;
	}
}
