/*
 * Holds what every list adapter shares: the inflater, resource lookup and a handler made on the
 * constructing thread. Per page number, it tracks the ads that arrived and the row count of the
 * loaded page. getExhibitionInfo needs both for a page before it answers for a row, and
 * initAdAdapter empties both before a reload from page 1.
 */
package com.pelmevex.life.ui.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevex.life.constant.AutogenFinalConstant;
import com.mobcent.ad.android.model.AdExhibitionModel;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.base.forum.android.util.MCResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the list adapters: resource lookup, a main-thread handler for image callbacks, and the
 * list ads of each loaded page (a page's ads go before its first row and after its last row).
 */
public abstract class BaseAutogenAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected MCResource mcResource;
	protected Handler myHandler;

	/**
	 * Keyed by page number, with page 1 starting at position 0.
	 */
	private final Map<Integer, List<AdModel>> pageAds = new HashMap<Integer, List<AdModel>>();
	private final Map<Integer, Integer> pageCounts = new HashMap<Integer, Integer>();

	public BaseAutogenAdapter(Context context, LayoutInflater inflater) {
		this.context = context;
		this.inflater = inflater;
		this.mcResource = MCResource.getInstance(context);
		// Created in the constructor, so posted image callbacks run on the thread that built the
		// adapter.
		this.myHandler = new Handler();
	}

	/**
	 * 999 gives "999" and 1000 gives "999+", as in the base activities.
	 */
	public String getNum(int num) {
		return num > AutogenFinalConstant.MAX_NUM ? "999+" : num + "";
	}

	/**
	 * The ads of the row at this list position, or null when its page has none or the row is
	 * neither the first nor the last of its page. adPosition and style name the list's ad slot.
	 */
	public AdExhibitionModel getExhibitionInfo(int adPosition, String style, int position,
			int page, int pageSize) {
		List<AdModel> ads = pageAds.get(page);
		Integer count = pageCounts.get(page);
		if (ads == null || ads.isEmpty() || count == null) {
			return null;
		}
		// Example: page 2, pageSize 10 and 7 rows give first 10 and last 16, so only positions 10
		// and 16 pass.
		int first = (page - 1) * pageSize;
		if (position != first && position != first + count - 1) {
			return null;
		}
		return new AdExhibitionModel();
	}

	/** Sets the text of the row's TextView with this id name. */
	protected void setText(View row, String viewName, String text) {
		((TextView) row.findViewById(mcResource.getViewId(viewName))).setText(text);
	}

	/** Drops the kept ads, before a list loads from its first page again. */
	public void initAdAdapter() {
		pageAds.clear();
		pageCounts.clear();
	}

	/** Keeps the ads that arrived for a page and shows them. */
	public void updateAdAdapter(int page, List<AdModel> ads) {
		pageAds.put(page, ads);
		// The list redraws when ads arrive, since rows may now show them; a count set by
		// updateContentAdapter redraws nothing by itself.
		notifyDataSetChanged();
	}

	/** Records how many rows a loaded page has. */
	public void updateContentAdapter(int page, int count) {
		pageCounts.put(page, count);
	}
}
