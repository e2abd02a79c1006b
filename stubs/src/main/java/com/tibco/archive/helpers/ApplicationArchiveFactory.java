/* Stand-in for the designer host's archive library, which cannot be had: only the members this project calls. */
package com.tibco.archive.helpers;

import com.tibco.archive.ApplicationArchive;
import com.tibco.archive.impl.DefaultVFileFactoryProvider;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.xml.datamodel.XiSerializer;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Writes and reads archive files. An archive is a zip whose root holds a descriptor "TIBCO.xml":
 * <pre>
 * &lt;archive&gt;
 * 	&lt;globalVariables&gt; (left out when there are none)
 * 		&lt;variable name="N" type="String|Integer|Boolean|Password"&gt;value&lt;/variable&gt;
 * 	&lt;/globalVariables&gt;
 * 	&lt;modules&gt;&lt;module path="Process Archive.par"/&gt;&lt;/modules&gt;
 * &lt;/archive&gt;
 * </pre>
 * and one entry per module: a nested zip holding its own "TIBCO.xml"
 * (&lt;module&gt;&lt;resource path="Processes/A.process"/&gt;...&lt;/module&gt;) and the resource files.
 */
public final class ApplicationArchiveFactory {
	private static final String DESCRIPTOR = "TIBCO.xml";

	private ApplicationArchiveFactory() {
	}

	/**
	 * Writes an archive at earPath, making its parent folders. modules maps each module entry name
	 * to (entry path -> content), kept in the given order. globalVariables may be null (no
	 * variables descriptor), as may modules (no modules).
	 */
	public static void writeArchive(String earPath, NameValuePairs globalVariables, Map<String, Map<String, byte[]>> modules) throws IOException {
		Map<String, Map<String, byte[]>> mods = modules == null ? Map.of() : modules;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<archive>\n");
		if (globalVariables != null) {
			sb.append("\t<globalVariables>\n");
			for (NVPair pair : globalVariables.getNameValuePairs()) {
				sb.append("\t\t<variable name=\"").append(XiSerializer.escape(pair.getName())).append("\" type=\"").append(typeOf(pair)).append("\">")
						.append(XiSerializer.escape(pair.getValue())).append("</variable>\n");
			}
			sb.append("\t</globalVariables>\n");
		}
		sb.append("\t<modules>\n");
		for (String module : mods.keySet()) {
			sb.append("\t\t<module path=\"").append(XiSerializer.escape(module)).append("\"/>\n");
		}
		sb.append("\t</modules>\n</archive>\n");

		Map<String, byte[]> root = new LinkedHashMap<>();
		root.put(DESCRIPTOR, sb.toString().getBytes(StandardCharsets.UTF_8));
		for (Map.Entry<String, Map<String, byte[]>> module : mods.entrySet()) {
			StringBuilder md = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<module>\n");
			for (String resource : module.getValue().keySet()) {
				md.append("\t<resource path=\"").append(XiSerializer.escape(resource)).append("\"/>\n");
			}
			md.append("</module>\n");
			Map<String, byte[]> entries = new LinkedHashMap<>();
			entries.put(DESCRIPTOR, md.toString().getBytes(StandardCharsets.UTF_8));
			entries.putAll(module.getValue());
			ByteArrayOutputStream nested = new ByteArrayOutputStream();
			writeZip(nested, entries);
			root.put(module.getKey(), nested.toByteArray());
		}

		Path ear = Paths.get(earPath).toAbsolutePath();
		Files.createDirectories(ear.getParent());
		try (OutputStream out = Files.newOutputStream(ear)) {
			writeZip(out, root);
		}
	}

	/** Reads the archive held by provider; name is the archive's own key in its contents. */
	public static ApplicationArchive newApplicationArchive(String name, DefaultVFileFactoryProvider provider) throws IOException {
		Map<String, byte[]> root = provider.getEntries();
		byte[] descriptor = root.get(DESCRIPTOR);
		if (descriptor == null)
			throw new IOException(name + " has no " + DESCRIPTOR);
		Element top = parse(descriptor, name);

		NameValuePairs globals = null;
		Element variables = child(top, "globalVariables");
		if (variables != null) {
			globals = new NameValuePairs();
			for (Element v : children(variables, "variable"))
				globals.add(newPair(v.getAttribute("name"), v.getAttribute("type"), v.getTextContent()));
		}

		Map<String, Map<String, byte[]>> contents = new LinkedHashMap<>();
		contents.put(name, root);
		Modules modules = null;
		Element moduleList = child(top, "modules");
		if (moduleList != null) {
			List<String> paths = new ArrayList<>();
			for (Element m : children(moduleList, "module")) {
				String path = m.getAttribute("path");
				byte[] zip = root.get(path);
				if (zip == null)
					throw new IOException(name + " lists module " + path + " but has no such entry");
				paths.add(path);
				contents.put(path, new DefaultVFileFactoryProvider(new ZipInputStream(new ByteArrayInputStream(zip))).getEntries());
			}
			modules = new Modules(paths);
		}
		return new Archive(globals, modules, contents, provider.getVFileFactory());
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
			if (NameValuePairs.DEPLOYMENT_DESCRIPTOR_TYPE.equals(type) && "Global Variables".equals(name))
				return globals;
			if (Modules.DEPLOYMENT_DESCRIPTOR_TYPE.equals(type) && "Modules".equals(name))
				return modules;
			return null;
		}

		@Override
		public Map<String, Map<String, InputStream>> diffApplicationArchiveContents(ApplicationArchive base) throws NotAllowedException {
			if (base != null)
				throw new NotAllowedException("Only the full contents (a null base) can be listed");
			Map<String, Map<String, InputStream>> result = new LinkedHashMap<>();
			for (Map.Entry<String, Map<String, byte[]>> archive : contents.entrySet()) {
				Map<String, InputStream> streams = new LinkedHashMap<>();
				for (Map.Entry<String, byte[]> entry : archive.getValue().entrySet())
					streams.put(entry.getKey(), new ByteArrayInputStream(entry.getValue()));
				result.put(archive.getKey(), streams);
			}
			return result;
		}

		@Override
		public VFileFactory getVFileFactory() {
			return rootFactory;
		}
	}

	private static String typeOf(NVPair pair) {
		if (pair instanceof NameValuePairInteger)
			return "Integer";
		if (pair instanceof NameValuePairBoolean)
			return "Boolean";
		if (pair instanceof NameValuePairPassword)
			return "Password";
		return "String";
	}

	private static NVPair newPair(String name, String type, String value) throws IOException {
		switch (type) {
		case "":
		case "String":
			return new NVPair(name, value);
		case "Integer":
			return new NameValuePairInteger(name, value);
		case "Boolean":
			return new NameValuePairBoolean(name, value);
		case "Password":
			return new NameValuePairPassword(name, value);
		default:
			throw new IOException("Global variable " + name + " has unknown type " + type);
		}
	}

	private static void writeZip(OutputStream out, Map<String, byte[]> entries) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(out);
		for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
			zip.putNextEntry(new ZipEntry(entry.getKey()));
			if (entry.getValue() != null)
				zip.write(entry.getValue());
			zip.closeEntry();
		}
		zip.finish();
	}

	private static Element parse(byte[] xml, String name) throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("Bad " + DESCRIPTOR + " in " + name + ": " + e.getMessage(), e);
		}
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element e && tag.equals(e.getTagName()))
				result.add(e);
		}
		return result;
	}

	private static Element child(Element parent, String tag) {
		List<Element> found = children(parent, tag);
		return found.isEmpty() ? null : found.get(0);
	}
}
