/*
 * Holds shared integer and string constants as fields of an interface, so a class that implements
 * it can use them unqualified. They cover page sizes, load-request modes, pseudo board ids, text
 * length caps, type codes and position codes, plus the music process prefix that LifeApplication
 * joins with the package name. All of them are compile-time constants, so a changed value reaches
 * a user class only after that class is recompiled.
 */
package com.pelmevex.life.constant;

public interface AutogenFinalConstant {
	/**
	 * 默认一页所显示的数据数量
	 */
	public static final int PAGE_SIZE_50 = 50;
	/**
	 * Three distinct style strings; as String objects they need equals for comparison, not
	 * reference equality.
	 */
	public static final String INFO_LIST_STYLE = "list";
	public static final String PERSONAL_LIST_STYLE = "personal";
	public static final String DETAIL_STYLE = "detail";
	/**
	 * Cap for displayed counts; getNum shows a larger count as "999+".
	 */
	public static final int MAX_NUM = 999;

	/**
	 * 首次请求数据
	 */
	public static final int FIRST_GET_DATA = 1;
	/**
	 * 返回界面请求数据
	 */
	public static final int BACK_GET_DATA = 2;
	/**
	 * 刷新重新请求数据
	 */
	public static final int REFRESH_GET_DATA = 3;
	/**
	 * 更加多请求数据
	 */
	public static final int MORE_GET_DATA = 4;
	/**
	 * 不请求数据
	 */
	public static final int NONE_GET_DATA = 0;

	/**
	 * These ids overlap the load-request codes above with other meanings: REFRESH_ID is 1 while
	 * REFRESH_GET_DATA is 3, and MORE_ID is 2 while MORE_GET_DATA is 4. Code must not treat one
	 * set as the other.
	 */
	public static final int REFRESH_ID = 1;
	public static final int MORE_ID = 2;
	public static final int LOAD_ID = 3;

	/**
	 * 默认一页显示20条数据
	 */
	public static final int DEFAULT_PAGE_SIZE = 20;
	/**
	 * Zero is the all-boards id, which is why the pseudo boards below take negative values.
	 */
	public static final int ALL_BOARD_ID = 0;
	/**
	 * Detail content kinds: 0 for text, 1 for image, 2 for the weibo kind.
	 */
	public static final int DETAIL_INFO_TEXT = 0;
	public static final int DETAIL_INFO_IMG = 1;
	public static final int DETAIL_INFO_WEIBO = 2;

	/**
	 * Result code for returning comment data from a detail screen.
	 */
	public static final int DETAIL_RESULT_COMMENT_DATA = 1;

	/**
	 * Each BOARD_ID equals its ID twin, and each value from -1 to -12 belongs to exactly one
	 * section and action. Because they are negative, they never collide with ALL_BOARD_ID (0).
	 */
	public static final int INFO_RECOMMENTED_BOARD_ID = -1;
	public static final int INFO_RECOMMENTED_ID = -1;
	public static final int INFO_FAVOR_BOARD_ID = -2;
	public static final int INFO_FAVOR_ID = -2;
	public static final int INFO_COMMENT_BOARD_ID = -3;
	public static final int INFO_COMMENT_ID = -3;
	public static final int VIDEO_FAVOR_BOARD_ID = -4;
	public static final int VIDEO_FAVOR_ID = -4;
	public static final int VIDEO_COMMENT_BOARD_ID = -5;
	public static final int VIDEO_COMMENT_ID = -5;
	public static final int MUSIC_FAVOR_BOARD_ID = -6;
	public static final int MUSIC_FAVOR_ID = -6;
	public static final int MUSIC_COMMENT_BOARD_ID = -7;
	public static final int MUSIC_COMMENT_ID = -7;
	public static final int ANNOUNCE_FAVOR_BOARD_ID = -8;
	public static final int ANNOUNCE_FAVOR_ID = -8;
	public static final int ANNOUNCE_COMMENT_BOARD_ID = -9;
	public static final int ANNOUNCE_COMMENT_ID = -9;
	public static final int GALLERY_FAVOR_BOARD_ID = -10;
	public static final int GALLERY_FAVOR_ID = -10;
	public static final int GALLERY_COMMENT_BOARD_ID = -11;
	public static final int GALLERY_COMMENT_ID = -11;
	public static final int GALLERY_PUBLISH_BOARD_ID = -12;
	public static final int GALLERY_PUBLISH_ID = -12;

	/**
	 * The search ids carry on the negative sequence at -13 and -14 without a BOARD_ID twin.
	 */
	public static final int INFO_SEARCH_ID = -13;
	public static final int VIDEO_SEARCH_ID = -14;

	/**
	 * Both text caps are 140 characters, but they are separate constants, so changing one leaves
	 * the other as it is.
	 */
	public static final int CONTEXT_MAX_LEN = 140;
	public static final int SHARE_MAX_LEN = 140;

	/**
	 * Info source type codes: 1 and 2.
	 */
	public static final int INFO_TYPE_RSS = 1;
	public static final int INFO_TYPE_WEIBO = 2;

	/**
	 * Lowercase string, so a case-sensitive comparison against it matches only lowercase input.
	 */
	public static final String GIF_IMAGE = "gif";

	/**
	 * Favor flag stored as an int: 1 when favored, 0 when not.
	 */
	public static final int HAVE_FAVOR = 1;
	public static final int NO_FAVOR = 0;

	// ===========Autogen
	public static final int FORUM_BAIKE_TYPE = 1;
	/**
	 * Together with the forum entry at 1 just above, the type codes run 1 to 6, one per section.
	 */
	public static final int GALLERY_BAIKE_TYPE = 2;
	public static final int INFO_BAIKE_TYPE = 3;
	public static final int MUSIC_BAIKE_TYPE = 4;
	public static final int VIDEO_BAIKE_TYPE = 5;
	public static final int ANNOUNCE_BAIKE_TYPE = 6;

	/**
	 * Position codes for info screens; each name pairs a screen with a slot. The values here need
	 * only stay distinct from one another.
	 */
	public static final int INFO_LIST_TOP = 8001;
	public static final int INFO_LIST_BOTTOM = 8002;
	public static final int INFO_DETAIL_TOP = 8011;
	public static final int INFO_DETAIL_BOTTOM = 8012;
	
	/**
	 * Comment-list positions use consecutive values for top, middle and bottom.
	 */
	public static final int INFO_COMMENT_LIST_TOP = 3001;
	public static final int INFO_COMMENT_LIST_MIDDLE = 3002;
	public static final int INFO_COMMENT_LIST_BOTTOM = 3003;

	/**
	 * Favor, comment and content lists each take a block of ten, with the last digit giving the
	 * slot: 1 top, 2 middle, 3 bottom.
	 */
	public static final int FAVOR_LIST_TOP = 3021;
	public static final int FAVOR_LIST_MIDDLE = 3022;
	public static final int FAVOR_LIST_BOTTOM = 3023;
	public static final int COMMENT_LIST_TOP = 3031;
	public static final int COMMENT_LIST_MIDDLE = 3032;
	public static final int COMMENT_LIST_BOTTOM = 3033;
	public static final int CONTENT_LIST_TOP = 3041;
	public static final int CONTENT_LIST_MIDDLE = 3042;
	public static final int CONTENT_LIST_BOTTOM = 3043;
	
	/**
	 * Video positions sit in their own block, apart from the info and gallery blocks.
	 */
	public static final int VIDEO_LIST_TOP = 8051;
	public static final int VIDEO_LIST_BOTTOM = 8052;
	public static final int VIDEO_DETAIL = 8061;
	
	/**
	 * Gallery positions have only a top list slot and a detail slot.
	 */
	public static final int GALLERY_LIST_TOP = 8021;
	public static final int GALLERY_DETAIL = 8031;
	
	/**
	 * Music comment and music list positions are declared out of numeric order; only the values
	 * matter.
	 */
	public static final int MUSIC_COMMENT_LIST_TOP = 8091;
	public static final int MUSIC_LIST_TOP = 8071;
	public static final int MUSIC_LIST_BOTTOM = 8072;
	public static final int MUSIC_COMMENT_LIST_BOTTOM = 8092;
	/**
	 * The trailing dot lets LifeApplication append the package name straight after it, giving this
	 * prefix followed by a package such as "x.y".
	 */
	public static final String MUSIC_PROCESS_NAME = "com.mobcent.autogen.music.process.";

}
