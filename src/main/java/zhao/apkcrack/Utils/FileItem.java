/*
 * Plain holder for one directory-listing entry: name, path, mode, detail, time, group, link, byte
 * size and a type string that the is* checks read.
 */
package zhao.apkcrack.Utils;

public class FileItem {

	private String name;
	private String path;
	private String mode;
	/**
	 * Starts as "" so getDetail never returns null before setDetail; the other strings start null.
	 */
	private String detail = "";
	private String time;
	private String type; // "folder", "file", "link", "link folder"
	private String group;
	private String link;
	private long size;

	public String getName() {
		return name;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getFormattedSize() {
		return FileUtil.FormetFileSize(size);
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public long getSize() {
		return size;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getDetail() {
		return detail;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getGroup() {
		return group;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public boolean isFolder() {
		// type must be set first, since a null type throws NullPointerException here; "link
		// folder" counts both as a folder and as a link.
		return type.equals("folder") || type.equals("link folder");
	}

	public boolean isLink() {
		return type.equals("link") || type.equals("link folder");
	}

	public boolean isFile() {
		// A plain "link" is neither a file nor a folder, only isLink.
		return type.equals("file");
	}
}
