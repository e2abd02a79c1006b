/* Stand-in for the migration host's API of information types, which cannot be had: only the members this project calls. */
package com.tibco.mtg.base.bwse.intents;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * A selected intent, identified by its qualified name.
 */
public class Intent implements Serializable {

	private static final long serialVersionUID = 1L;
	private final QName name;

	public Intent(QName name) {
		this.name = name;
	}

	public QName getName() {
		return name;
	}
}
