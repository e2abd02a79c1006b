/* Stand-in for the migration host's API of information types, which cannot be had: only the members this project calls. */
package com.tibco.mtg.base.bwse.intents;

import java.io.Serializable;
import java.util.Objects;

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

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Intent)) {
			return false;
		}
		return Objects.equals(name, ((Intent) obj).name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}
}
