/*
 * Comment record read from the server: author nickname and avatar, text, a numeric creation
 * timestamp and like state, exposed only through getters.
 */
package com.obmemex.bean;

/**
 * @Title:评论
 */
public class ReplyBean {
	private String id;
	private String nick;
	private String pic;
	private String content;
	private long create_time;
	/**
	 * 点赞数，is_like 为 "1" 表示已点赞
	 */
	private int likes;
	private String is_like;

	public String getId() {
		return id;
	}
	public String getNick() {
		return nick;
	}
	public String getPic() {
		return pic;
	}
	public String getContent() {
		return content;
	}
	public long getCreate_time() {
		return create_time;
	}
	public int getLikes() {
		return likes;
	}
	public String getIs_like() {
		return is_like;
	}
}
