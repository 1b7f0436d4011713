package se.garlelin.gameplan;

/** Represents a lineup row. */
public final class LineupRow {
	/** The player name, or the section-header marker. */
	private String label;

	/** The player url, or the row type for special rows. */
	private String type;

	/** The lineup number. */
	private String number;

	/** A secondary line. */
	private String secondary;

	/** A message to display. */
	private String message;

	private boolean national;
	private boolean injured;
	private boolean yellow;
	private boolean red;
	private boolean yellowRed;
	private boolean in;
	private boolean out;

	private String yellowText;
	private String redText;
	private String yellowRedText;
	private String inText;
	private String outText;

	/** Creates a new lineup row of the given type. */
	public LineupRow(final String typ) {
		// The type doubles as the player url for player rows and as "section", "empty" or "error"
		// for special rows.
		super();
		type = typ;
	}

	/** @return The label. */
	public final String getLabel() {
		return label;
	}

	/**
	 * @param lbl
	 *            The label to set.
	 */
	public final void setLabel(final String lbl) {
		label = lbl;
	}

	/**
	 * @param natio
	 *            Whether the url points to the national team.
	 */
	public final void setNational(final boolean natio) {
		national = natio;
	}

	public final void clearSecondary() {
		secondary = null;
	}

	/** @param inte
	 *            The substituted-in text to set. */
	public final void setInText(final String inte) {
		inText = inte;
	}

	/** @return The url. */
	public final String getUrl() {
		// The type is returned with "/national" appended when the national flag is set, e.g. "x"
		// becomes "x/national". The adapter's "empty" and "error" checks only match while the flag
		// is unset.
		return type + ((national) ? "/national" : "");
	}

	/** @param oute
	 *            The substituted-out text to set. */
	public final void setOutText(final String oute) {
		outText = oute;
	}

	/** @param yello
	 *            The yellow-card text to set. */
	public final void setYellowText(final String yello) {
		yellowText = yello;
	}

	public final boolean isInjured() {
		return injured;
	}

	/**
	 * The mark methods only set flags, and nothing here clears them, so a row's events only
	 * accumulate.
	 */
	public final void markInjured() {
		injured = true;
	}

	/** @param yellReText
	 *            The yellow-red-card text to set. */
	public final void setYellowRedText(final String yellReText) {
		yellowRedText = yellReText;
	}

	/** @param redd
	 *            The red-card text to set. */
	public final void setRedText(final String redd) {
		redText = redd;
	}

	public final boolean isIn() {
		return in;
	}

	public final void markIn() {
		in = true;
	}

	/**
	 * @param tmessage
	 *            The message to set.
	 */
	public final void setMessage(final String tmessage) {
		message = tmessage;
	}

	/** @return The substituted-in text. */
	public final String getInText() {
		return inText;
	}

	/**
	 * @param tnumber
	 *            The number to set.
	 */
	public final void setNumber(final String tnumber) {
		number = tnumber;
	}

	/** @return If the player was substituted out. */
	public final boolean isOut() {
		return out;
	}

	public final void markOut() {
		out = true;
	}

	/** @return The substituted-out text. */
	public final String getOutText() {
		return outText;
	}

	/** @return If the player got a yellow card. */
	public final boolean isYellow() {
		return yellow;
	}

	public final void markYellow() {
		yellow = true;
	}

	/** @return The yellow-card text. */
	public final String getYellowText() {
		return yellowText;
	}

	/** @return If the player got a yellow-red card. */
	public final boolean isYellowRed() {
		return yellowRed;
	}

	public final void markYellowRed() {
		yellowRed = true;
	}

	/** @return The yellow-red-card text. */
	public final String getYellowRedText() {
		return yellowRedText;
	}

	/** @return If the player got a red card. */
	public final boolean isRed() {
		return red;
	}

	public final void markRed() {
		red = true;
	}

	/** @return The red-card text. */
	public final String getRedText() {
		return redText;
	}

	/** @return The message to display. */
	public final String getDisplayMessage() {
		// Null, empty or whitespace-only messages show as "N/A". Any other message is returned
		// untrimmed.
		return (message != null && !message.trim().equals("")) ? message : "N/A";
	}

	/** @return If the row represents a section-header. */
	protected final boolean isSectionHeader() {
		// Header status depends only on the label. Calling equals on the constant lets a null
		// label count as not a header.
		return LineupAdapter.SECTION_HEADER.equals(this.label);
	}

	/** @return The number. */
	public final String getNumber() {
		return number;
	}
}
