package se.garlelin.gameplan;

/**
 * Plain holder for one transfer row. The playerName field doubles as the row type: "empty", "error" and
 * "MORE" mark placeholder rows, and otherwise it is the text shown in the name field. For error
 * rows, country carries the exception message.
 */
public final class TransferItem {
	private String playerId;
	private String playerName;
	private String country;
	private String date;
	private String fromClub;
	private String toClub;
	private String transferType;
	private String secondaryText;
	private String position;
	
	public final String getCountry() {
		return country;
	}
	public final void setCountry(String country) {
		this.country = country;
	}
	public final String getTransferType() {
		return transferType;
	}
	public final void setTransferType(String transferType) {
		this.transferType = transferType;
	}
	public final String getPlayerId() {
		return playerId;
	}
	public final void setPlayerId(String playerId) {
		this.playerId = playerId;
	}
	public final String getPlayerName() {
		return playerName;
	}
	public final void setPlayerName(String playerName) {
		this.playerName = playerName;
	}
	public final String getDate() {
		return date;
	}
	public final void setDate(String date) {
		this.date = date;
	}
	public final String getFromClub() {
		return fromClub;
	}
	public final void setFromClub(String fromClub) {
		this.fromClub = fromClub;
	}
	public final String getToClub() {
		return toClub;
	}
	public final void setToClub(String toClub) {
		this.toClub = toClub;
	}
	public final String getSecondaryText() {
		return secondaryText;
	}
	public final void setSecondaryText(String secondaryText) {
		this.secondaryText = secondaryText;
	}
	public final String getPosition() {
		return position;
	}
	public final void setPosition(String position) {
		this.position = position;
	}
	
}
