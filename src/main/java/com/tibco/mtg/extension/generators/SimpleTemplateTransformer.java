/*
 * Performs plain-text placeholder substitution with no pattern syntax.
 */
package com.tibco.mtg.extension.generators;

import java.util.Iterator;

public class SimpleTemplateTransformer {

	public static String transform(Iterator<String[]> replacements,
			String template) {
		String ret = template;
		// Each pair is applied to the output of the previous one, so a replacement value that
		// contains a later placeholder is replaced as well.
		while(replacements.hasNext())
		{
			String[] strings = replacements.next();
			ret = replace(strings[0],strings[1], ret);
		}
		return ret;
	}

    /**
     * Replaces every non-overlapping occurrence from left to right. For example, replacing "aa" in
     * "aaa" with "b" matches at 0, moves offset to 2, finds nothing more, and gives "ba".
     */
    private static String replace(String sub, String replaceStr, String src)
    {
        StringBuffer newSrc = new StringBuffer();
        int offset = 0;
        int pos = 0;
        int sublen = sub.length();

        do
        {
            pos = src.indexOf(sub,offset);
            if(pos >= 0)
            {
                newSrc.append(src.substring(offset, pos));
                newSrc.append(replaceStr);
                offset = pos + sublen;
            }
        }
        while(pos >= 0);
        newSrc.append(src.substring(offset));
        return newSrc.toString();
    }}
