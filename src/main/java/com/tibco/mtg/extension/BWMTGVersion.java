package com.tibco.mtg.extension;

import java.util.ResourceBundle;

/**
 * Version information of the BW extension.
 */
public final class BWMTGVersion {

	/**
	 * BW MTG version number
	 */
	public static final String version = "5.10.0";

	/**
	 * BW MTG build number
	 */
	public static final String build = "V57_Hotfix02";

	/**
	 * BW MTG build date
	 */
	public static final String buildDate = "2012-8-13";

	/**
	 * The expiration date for this tool.
	 */
	private static final String expirationDate = "null";

	/**
	 * The company.
	 */
	private static String company = "TIBCO Software Inc.";

	/**
	 * The component.
	 */
	private static String component = "TIBCO ActiveMatrix BusinessWorks";
	
	private static String versionName = "version";
	
	private static String buildName = "build";

	private static final String RESOURCE_PROPERTY_NAME = "com.tibco.mtg.extension.resources";

	static {
		// Labels are read in order, so a missing bundle or key leaves that label and those after
		// it at their defaults.
		try {
			ResourceBundle res = ResourceBundle.getBundle(RESOURCE_PROPERTY_NAME);
			component = res.getString("extension.resources.component.name");
			company = res.getString("extension.resources.company.name");
			buildName = res.getString("extension.resources.build.name");
			versionName = res.getString("extension.resources.version.name");
		} catch (Exception e) {
			//ignore it, use default value.
		}
	}

	/**
	 * Get the BW MTG version and build string
	 */
	public static String getVersion() {
		// Labels come from the bundle and values from the constants: version label and number,
		// then build label and build, then build date.
		return versionName + " " + version + ", " + buildName + " " + build + ", " + buildDate;
	}

	/**
	 * Returns the company name.
	 * 
	 * @return The company name.
	 */
	public static String getCompany() {
		return company;
	}

	/**
	 * Returns the component name.
	 * 
	 * @return The component name.
	 */
	public static String getComponent() {
		return component;
	}

	/**
	 * Returns the expiration date for this tool.
	 */
	public static String getExpirationDate() {
		return expirationDate;
	}

	/**
	 * Prints a fixed prefix, not the bundle's company or component name.
	 */
	public static void main(String args[]) {
		System.out.println("TIBCO Software Inc. BusinessWorks Extension "
				+ getVersion());
	}
}
