/*
 * Loads a text template from the classpath and applies placeholder replacements to it.
 */
package com.tibco.mtg.extension.generators;

import com.tibco.io.provider.ClassPathProvider;
import com.tibco.io.provider.StreamProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Iterator;

public abstract class SimpleContentGenerator {
	
	
	/**
	 * 
	 * @param templateName
	 * @param replacements
	 * An iterator of two-element arrays met as follow:<br>
	 * {VARNAME, VARVALUE}
	 */
	public String generate(String templateName, Iterator<String[]> replacements)
	{
		String ret = null;
		try {
			// The template is always resolved relative to SimpleContentGenerator, not the
			// subclass. The pairs are applied in iterator order.
			ret = SimpleTemplateTransformer.transform(replacements, getTemplate(templateName, SimpleContentGenerator.class));
		} catch (IOException e) {
			// Read failures come back unchecked, with the template name in the message.
			throw new RuntimeException("An IOException was thrown while trying to read the template ''" 
					+ templateName + "''");
		}		
		return ret;
	}

	/**
	 * Reads the whole resource in 4096-character chunks using the platform default charset and
	 * closes the reader even if a read fails.
	 */
	private String getTemplate(String templateName, Class<SimpleContentGenerator> clazz) throws IOException {
		StreamProvider sp = new ClassPathProvider(clazz);
		InputStream is = sp.getStreamAtPath(templateName);
		Reader reader = new InputStreamReader(is);
		StringBuffer sb = new StringBuffer(4096);
		char c[] = new char[4096];
		int i = 0;
        try {
            while((i = reader.read(c)) != -1) {
                sb.append(c, 0, i);
            }
        }
		finally {
			reader.close();
		}
		return sb.toString();
	}

}
