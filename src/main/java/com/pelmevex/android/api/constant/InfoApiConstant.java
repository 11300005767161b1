/*
 * Holds only string keys, grouped by blank lines. Several groups mirror model fields, such as
 * TOPIC_ID for InfoTopicModel.topicId and RATIO for GalleryModel.ratio.
 */
package com.pelmevex.android.api.constant;

/** The JSON names of the content server's answers. */
public interface InfoApiConstant {
	/**
	 * The first group covers the list answer as a whole. TOTAL_NUM matches the totalNum set on a
	 * page's first item.
	 */
	String LIST = "list";
	String TOTAL_NUM = "total_num";
	String PAGE = "page";
	String HAS_NEXT = "has_next";
	String BASE_URL = "base_url";
	String DETAIL = "detail";

	String TOPIC_ID = "topic_id";
	String BOARD_ID = "board_id";
	String TITLE = "title";
	String CONTENT = "content";
	String CONTENT_ABBREVIATED = "content_abbreviated";
	String CREATE_TIME = "create_time";
	String COMMENT_NUM = "comment_num";
	String FAVOR_NUM = "favor_num";
	String IMAGE_URL = "image_url";
	String SOURCE_TYPE = "source_type";

	String SONG = "song";
	String SINGER = "singer";
	String ALBUM = "album";
	String PLAY_URL = "play_url";
	String LISTEN_NUM = "listen_num";
	String SHARE_NUM = "share_num";
	String REPLY_NUM = "reply_num";
	String FAVORS_SIGN = "favors_sign";

	String PIC_PATH = "pic_path";
	String RATIO = "ratio";
	String SCREEN_SHOT = "screen_shot";

	/**
	 * The last group holds the weather keys, for the answer of the weather path.
	 */
	String CITY = "city";
	String DATE = "date";
	String WEEK = "week";
	String WEATHER = "weather";
	String TEMPERATURE = "temperature";
	String PIC_INFO = "pic_info";
}
