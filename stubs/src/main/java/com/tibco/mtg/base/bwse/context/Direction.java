/* Stand-in for the migration host's API of information types, which cannot be had: only the members this project calls. */
package com.tibco.mtg.base.bwse.context;

/**
 * Direction of a context parameter, written and read by its display string.
 */
public enum Direction {
	IN("IN"), OUT("OUT"), INOUT("INOUT");

	private final String displayString;

	private Direction(String displayString) {
		this.displayString = displayString;
	}

	public String getDisplayString() {
		return displayString;
	}

	/**
	 * Finds the direction whose display string matches, ignoring case and surrounding blanks, so
	 * "inout" gives INOUT. Any other text throws IllegalArgumentException.
	 */
	public static Direction parse(String displayString) {
		String text = displayString.trim();
		for (Direction direction : values()) {
			if (direction.displayString.equalsIgnoreCase(text)) {
				return direction;
			}
		}
		throw new IllegalArgumentException("Unknown direction: " + displayString);
	}
}
