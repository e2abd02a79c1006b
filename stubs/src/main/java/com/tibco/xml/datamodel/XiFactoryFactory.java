/* Stand-in for the designer host's XML library, which cannot be had: only the members this project calls. */
package com.tibco.xml.datamodel;

public class XiFactoryFactory {

	public static XiFactory newInstance() {
		return new XiFactory();
	}
}
