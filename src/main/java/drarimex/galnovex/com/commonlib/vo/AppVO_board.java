/*
 * Describes one board header entry: its title, target URL, icon, app and board ids, and whether a
 * plus sign is shown. equals and hashCode use the same six fields, so instances can serve as set
 * members or map keys. Because every field is mutable, changing one after insertion alters the
 * hash and the entry can no longer be found.
 */
package drarimex.galnovex.com.commonlib.vo;

import java.io.Serializable;

public class AppVO_board implements Serializable{
	/**标题栏*/
	private String title;
	/**跳转URL*/
	private String url;
	/** 是否显示+号 */
	private boolean isAdd;
	/** icon名称 */
	private String icon;
	/** 应用ID */
	private String appid;
	/** 标题栏ID */
	private String boardid;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public boolean isAdd() {
		return isAdd;
	}
	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getBoardid() {
		return boardid;
	}
	public void setBoardid(String boardid) {
		this.boardid = boardid;
	}
	/**
	 * Two boards are equal only if they have the same runtime class and all six fields match, with
	 * two nulls counting as a match. The getClass check means a subclass instance never equals an
	 * AppVO_board.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AppVO_board appVO_board = (AppVO_board) o;

		if (isAdd != appVO_board.isAdd) return false;
		if (url != null ? !url.equals(appVO_board.url) : appVO_board.url != null) return false;
		if (title != null ? !title.equals(appVO_board.title) : appVO_board.title != null) return false;
		if (icon != null ? !icon.equals(appVO_board.icon) : appVO_board.icon != null) return false;
		if (appid != null ? !appid.equals(appVO_board.appid) : appVO_board.appid != null) return false;
		return boardid != null ? boardid.equals(appVO_board.boardid) : appVO_board.boardid == null;

	}

	/**
	 * Folds the same six fields that equals compares, in a fixed order with multiplier 31, so
	 * equal boards always hash alike. Example with every string null and isAdd true: 0, then 1,
	 * 31, 961, 29791 and finally 923521.
	 */
	@Override
	public int hashCode() {
		int result = url != null ? url.hashCode() : 0;
		result = 31 * result + (isAdd ? 1 : 0);
		result = 31 * result + (title != null ? title.hashCode() : 0);
		result = 31 * result + (icon != null ? icon.hashCode() : 0);
		result = 31 * result + (appid != null ? appid.hashCode() : 0);
		result = 31 * result + (boardid != null ? boardid.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Lists every field with quotes around the strings; null fields print as null without
		// quotes.
		return "AppVO_board{" +
                "url='" + url + '\'' +
                ", isAdd=" + isAdd +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", appid='" + appid + '\'' +
                ", boardid='" + boardid + '\'' +
                '}';
	}

}
