/* Stand-in for the designer host's archive library, which cannot be had: only the members this project calls. */
package com.tibco.archive.helpers;

import com.tibco.archive.ApplicationArchive;
import com.tibco.archive.impl.DefaultVFileFactoryProvider;
import com.tibco.objectrepo.object.SubstitutionVariable;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.XiSerializer;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Writes and reads archive files. An archive is a zip whose root holds a descriptor "TIBCO.xml":
 * <pre>
 * &lt;archive&gt;
 * 	&lt;globalVariables&gt;
 * 		&lt;variable name="N" type="the project's type: String, Integer, Boolean, Password"&gt;value&lt;/variable&gt;
 * 	&lt;/globalVariables&gt;
 * 	&lt;modules&gt;&lt;module path="Process Archive.par"/&gt;&lt;/modules&gt;
 * &lt;/archive&gt;
 * </pre>
 * and one entry per module: a nested zip holding its own "TIBCO.xml"
 * (&lt;module&gt;&lt;resource path="Processes/A.process"/&gt;...&lt;/module&gt;) and the resource files.
 */
public final class ApplicationArchiveFactory {
	private static final String DESCRIPTOR = "TIBCO.xml";
	private static final ExpandedName GLOBAL_VARIABLES = ExpandedName.makeName("globalVariables");
	private static final ExpandedName VARIABLE = ExpandedName.makeName("variable");
	private static final ExpandedName MODULES = ExpandedName.makeName("modules");
	private static final ExpandedName MODULE = ExpandedName.makeName("module");
	private static final ExpandedName RESOURCE = ExpandedName.makeName("resource");
	private static final ExpandedName NAME = ExpandedName.makeName("name");
	private static final ExpandedName TYPE = ExpandedName.makeName("type");
	private static final ExpandedName PATH = ExpandedName.makeName("path");

	private ApplicationArchiveFactory() {
	}

	/**
	 * Writes an archive at earPath, making its parent folders, with the global variables as they
	 * are typed in the project. modules maps each module entry name to (entry path -> content),
	 * kept in the given order.
	 */
	public static void writeArchive(String earPath, Collection<SubstitutionVariable> globalVariables, Map<String, Map<String, byte[]>> modules)
			throws IOException {
		XiNode archive = XiNode.newDocument().appendElement(ExpandedName.makeName("archive"));
		XiNode variables = archive.appendElement(GLOBAL_VARIABLES);
		for (SubstitutionVariable v : globalVariables) {
			XiNode variable = variables.appendElement(VARIABLE, v.getValue());
			variable.setAttributeStringValue(NAME, v.getName());
			variable.setAttributeStringValue(TYPE, v.getType());
		}
		XiNode moduleList = archive.appendElement(MODULES);
		for (String module : modules.keySet()) {
			moduleList.appendElement(MODULE).setAttributeStringValue(PATH, module);
		}

		Map<String, byte[]> root = new LinkedHashMap<String, byte[]>();
		root.put(DESCRIPTOR, XiSerializer.toXml(archive).getBytes(StandardCharsets.UTF_8));
		for (Map.Entry<String, Map<String, byte[]>> module : modules.entrySet()) {
			XiNode descriptor = XiNode.newDocument().appendElement(MODULE);
			for (String resource : module.getValue().keySet()) {
				descriptor.appendElement(RESOURCE).setAttributeStringValue(PATH, resource);
			}
			Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
			entries.put(DESCRIPTOR, XiSerializer.toXml(descriptor).getBytes(StandardCharsets.UTF_8));
			entries.putAll(module.getValue());
			ByteArrayOutputStream nested = new ByteArrayOutputStream();
			writeZip(nested, entries);
			root.put(module.getKey(), nested.toByteArray());
		}

		Path ear = Paths.get(earPath).toAbsolutePath();
		Files.createDirectories(ear.getParent());
		OutputStream out = Files.newOutputStream(ear);
		try {
			writeZip(out, root);
		} finally {
			out.close();
		}
	}

	/** Reads the archive held by provider; name is the archive's own key in its contents. */
	public static ApplicationArchive newApplicationArchive(String name, DefaultVFileFactoryProvider provider) throws IOException {
		Map<String, byte[]> root = provider.getEntries();
		byte[] descriptor = root.get(DESCRIPTOR);
		if (descriptor == null) {
			throw new IOException(name + " has no " + DESCRIPTOR);
		}
		XiNode top;
		try {
			top = XiParserFactory.newInstance().parse(new InputSource(new ByteArrayInputStream(descriptor))).getFirstChild();
		} catch (SAXException e) {
			throw new IOException("Bad " + DESCRIPTOR + " in " + name + ": " + e.getMessage(), e);
		}

		NameValuePairs globals = null;
		XiNode variables = XiChild.getChild(top, GLOBAL_VARIABLES);
		if (variables != null) {
			globals = new NameValuePairs();
			for (Iterator<XiNode> i = XiChild.getIterator(variables, VARIABLE); i.hasNext();) {
				XiNode v = i.next();
				globals.add(newPair(v.getAttributeStringValue(NAME), v.getAttributeStringValue(TYPE), v.getStringValue()));
			}
		}

		Map<String, Map<String, byte[]>> contents = new LinkedHashMap<String, Map<String, byte[]>>();
		contents.put(name, root);
		List<String> paths = new ArrayList<String>();
		for (Iterator<XiNode> i = XiChild.getIterator(XiChild.getChild(top, MODULES), MODULE); i.hasNext();) {
			String path = i.next().getAttributeStringValue(PATH);
			byte[] zip = root.get(path);
			if (zip == null) {
				throw new IOException(name + " lists module " + path + " but has no such entry");
			}
			paths.add(path);
			contents.put(path, new DefaultVFileFactoryProvider(new ZipInputStream(new ByteArrayInputStream(zip))).getEntries());
		}
		return new Archive(globals, new Modules(paths), contents, provider.getVFileFactory());
	}

	private static final class Archive implements ApplicationArchive {
		private final NameValuePairs globals;
		private final Modules modules;
		private final Map<String, Map<String, byte[]>> contents;
		private final VFileFactory rootFactory;

		Archive(NameValuePairs globals, Modules modules, Map<String, Map<String, byte[]>> contents, VFileFactory rootFactory) {
			this.globals = globals;
			this.modules = modules;
			this.contents = contents;
			this.rootFactory = rootFactory;
		}

		@Override
		public Object getDeploymentDescriptorByName(String type, String name) {
			if (NameValuePairs.DEPLOYMENT_DESCRIPTOR_TYPE.equals(type) && "Global Variables".equals(name)) {
				return globals;
			}
			if (Modules.DEPLOYMENT_DESCRIPTOR_TYPE.equals(type) && "Modules".equals(name)) {
				return modules;
			}
			return null;
		}

		@Override
		public Map<String, Map<String, InputStream>> diffApplicationArchiveContents(ApplicationArchive base) {
			Map<String, Map<String, InputStream>> result = new LinkedHashMap<String, Map<String, InputStream>>();
			for (Map.Entry<String, Map<String, byte[]>> archive : contents.entrySet()) {
				Map<String, InputStream> streams = new LinkedHashMap<String, InputStream>();
				for (Map.Entry<String, byte[]> entry : archive.getValue().entrySet()) {
					streams.put(entry.getKey(), new ByteArrayInputStream(entry.getValue()));
				}
				result.put(archive.getKey(), streams);
			}
			return result;
		}

		@Override
		public VFileFactory getVFileFactory() {
			return rootFactory;
		}
	}

	/** A pair of the class for the type (any case); String for other types. */
	private static NVPair newPair(String name, String type, String value) {
		if ("Integer".equalsIgnoreCase(type)) {
			return new NameValuePairInteger(name, value);
		}
		if ("Boolean".equalsIgnoreCase(type)) {
			return new NameValuePairBoolean(name, value);
		}
		if ("Password".equalsIgnoreCase(type)) {
			return new NameValuePairPassword(name, value);
		}
		return new NVPair(name, value);
	}

	private static void writeZip(OutputStream out, Map<String, byte[]> entries) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(out);
		for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
			zip.putNextEntry(new ZipEntry(entry.getKey()));
			zip.write(entry.getValue());
			zip.closeEntry();
		}
		zip.finish();
	}
}
