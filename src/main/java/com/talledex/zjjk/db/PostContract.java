/*
 * Holds the table and column names for the post, reply and postNum tables, which PostDB
 * concatenates into its CREATE TABLE statements. Each nested class implements BaseColumns and so
 * inherits _ID, used as the key column of post and reply, and _COUNT.
 */
package com.talledex.zjjk.db;

import android.provider.BaseColumns;

public final class PostContract {
	public PostContract() {
	}

	public static abstract class Post implements BaseColumns {
		public static final String TABLE_NAME = "post";
		public static final String COLUMN_REPLY_NUM = "replyNum";
		public static final String COLUMN_SYMPTOM = "symptom";
		public static final String COLUMN_TIME = "time";
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_CONTENT = "content";
		public static final String COLUMN_USERNAME = "username";
	}

	public static abstract class Reply implements BaseColumns {
		public static final String TABLE_NAME = "reply";
		public static final String COLUMN_REPLY_CONTENT = "reply_content";
		public static final String COLUMN_POST_ID = "postId";
		public static final String COLUMN_TIME = "time";
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_USERNAME = "username";
	}

	public static abstract class PostNum implements BaseColumns {
		public static final String TABLE_NAME = "postNum";
		public static final String COLUMN_SYMPTOM = "symptom";
		public static final String COLUMN_POSTNUM = "postnum";
	}

}
