/*
 * Text and info pair for country rows; the text also marks placeholder rows such as "empty",
 * "error", "MORE" and "SECTION".
 */
package se.garlelin.gameplan;

public final class ListEntry {
	
	private String text;
	private String info;
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getInfo() {
		return info;
	}
	
	public void setInfo(String info) {
		this.info = info;
	}
}
