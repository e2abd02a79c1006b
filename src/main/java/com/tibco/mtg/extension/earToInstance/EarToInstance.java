/*
 * Converts an application archive file into an instance written through a file factory. The
 * path-based doWork opens the archive as a zip stream and passes the archive to the second doWork.
 * That method runs its steps in a fixed order: store the global variables, write /vcrepo.dat with
 * the message encoding, copy the selected archive contents, and finally call save on the factory
 * if it has one. getContentMap decides which entries are copied and under what names, and cleanup
 * deletes a directory tree.
 */
package com.tibco.mtg.extension.earToInstance;

import com.tibco.archive.ApplicationArchive;
import com.tibco.archive.helpers.ApplicationArchiveFactory;
import com.tibco.archive.helpers.Modules;
import com.tibco.archive.helpers.NVPair;
import com.tibco.archive.helpers.NameValuePairBoolean;
import com.tibco.archive.helpers.NameValuePairInteger;
import com.tibco.archive.helpers.NameValuePairPassword;
import com.tibco.archive.helpers.NameValuePairs;
import com.tibco.archive.impl.DefaultVFileFactoryProvider;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.vfile.VFile;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.objectrepo.vfile.streamfile.FileFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipInputStream;

public class EarToInstance 
{
  public void doWork(String inputName, String outputName) throws IOException, ObjectRepoException, Exception
  {
    ZipInputStream zis = null;
    try  
    {
      FileFactory fileFactory = new FileFactory(outputName);
      zis = new ZipInputStream(new FileInputStream(inputName));
      // The provider reads the archive entries from this zip stream, so the stream must stay open
      // until the nested doWork returns.
      DefaultVFileFactoryProvider facProvider = new DefaultVFileFactoryProvider(zis);
      ApplicationArchive archive = ApplicationArchiveFactory.newApplicationArchive(inputName, facProvider);
      doWork(archive, fileFactory);
    }
    catch (Exception e)
    {
      e.printStackTrace(); 
      // The exception is printed and then rethrown, so the caller still sees the failure, and the
      // finally block closes the zip stream in both cases.
      throw e; 
    }
    finally {
      // zis is still null only when FileFactory or FileInputStream failed before it was assigned.
      if (zis != null) zis.close(); 
    }
  }
    
  public void doWork(ApplicationArchive archive, VFileFactory fileFactory) throws ObjectRepoException, IOException
  {
    String encoding = null; 
    // The encoding comes from the MessageEncoding pair of the "Global Variables" descriptor and
    // falls back to ISO8859-1 when either the descriptor or the pair is missing.
    NameValuePairs installerInfo = (NameValuePairs) archive.getDeploymentDescriptorByName(NameValuePairs.DEPLOYMENT_DESCRIPTOR_TYPE, "Global Variables");
    if (installerInfo != null) 
    {
      NVPair nameValuePair = installerInfo.getNameValuePair("MessageEncoding");
      if (nameValuePair != null) 
      {
        encoding = nameValuePair.getValue();
      }
    } 
    if (encoding == null) 
    {
      encoding = "ISO8859-1"; 
    }
    // The global variables and the repository descriptor are written before the content copy, and
    // save runs only after every file is in place.
    storeGlobalVars(fileFactory, archive);
    addVCRepoDat(fileFactory, encoding); 
    Map contentMap = getContentMap(archive);
    recursiveCopyVFile(fileFactory, contentMap);
    try
        {
        	Class[] paramTypes =new Class[0];
        	// save is looked up on the runtime class. A factory without a public no-argument save
        	// throws NoSuchMethodException, and that exception is printed and ignored, as are any
        	// errors raised by save itself.
        	Method saveMethod = fileFactory.getClass().getMethod(
        		"save",paramTypes
        			);
        	final Object[] args=new Object[0];
        	
        	saveMethod.invoke(fileFactory, args);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
    
  }
  /**
   * Does nothing when the "Global Variables" descriptor is absent. Each pair is stored with a type
   * taken from its class: Password, Integer or Boolean. Any other pair goes through the untyped
   * overload. Every exception is printed and swallowed, and the provider is destroyed in any case.
   */
  protected void storeGlobalVars(VFileFactory fileFactory, ApplicationArchive aa) throws NotAllowedException, ObjectRepoException {
    String projectID = null;
    NameValuePairs globalVars = (NameValuePairs) aa.getDeploymentDescriptorByName(NameValuePairs.DEPLOYMENT_DESCRIPTOR_TYPE, "Global Variables");
    if (globalVars != null) {
      ObjectProvider componentObjectProvider = null;
      try {
        componentObjectProvider = new ObjectProvider(fileFactory);
        // The same projectID is passed to every setDefaultVar call and to saveDefaultVars.
        projectID = componentObjectProvider.getProjectId(fileFactory);
    
        for (NVPair globalVar : (List<NVPair>) (List) globalVars.getNameValuePairs()) {
          if (globalVar instanceof NameValuePairPassword) {
              componentObjectProvider.setDefaultVar(globalVar.getName(), globalVar.getValue(), null, true, false, 
                                                    "Password", null, projectID);
          } else if (globalVar instanceof NameValuePairInteger) {
              componentObjectProvider.setDefaultVar(globalVar.getName(), globalVar.getValue(), null, true, false, 
                                                "Integer", null, projectID);
          } else if (globalVar instanceof NameValuePairBoolean) {
              componentObjectProvider.setDefaultVar(globalVar.getName(), globalVar.getValue(), null, true, false, 
                                                "Boolean", null, projectID);
          } else {
              componentObjectProvider.setDefaultVar(globalVar.getName(), globalVar.getValue(), projectID);
          }
        }
        // The defaults are saved once, after all variables have been set.
        componentObjectProvider.saveDefaultVars(projectID);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (componentObjectProvider != null)
          componentObjectProvider.destroy();
      }
    }
  } 
  
  
 /**
  * Writes an XML repository descriptor to /vcrepo.dat that marks a localFile VC instance stamped
  * with the current time in milliseconds. The encoding property appears only for a non-empty
  * encoding, and an ObjectRepoException raised while creating or updating the file is ignored.
  */
 private void addVCRepoDat(VFileFactory vfactory,String encoding)
 {
   StringBuffer sb = new StringBuffer();
   sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
   sb.append("<repository version=\"2\" commitCount=\"1\">\n");
   sb.append("  <instanceInfo>\n");
   
   sb.append("    <instanceInfoProperty name=\"fileType\" value=\"VC\"/>\n");
   sb.append("    <instanceInfoProperty name=\"version\" value=\"5.3.0\"/> \n");
   sb.append("    <instanceInfoProperty name=\"rootDir\" value=\".\"/>\n");
   sb.append("    <instanceInfoProperty name=\"instanceType\" value=\"localFile\"/>\n");
   sb.append("    <instanceInfoProperty name=\"creationTime\" value=\""+System.currentTimeMillis()+"\"/>\n");
   if (null!=encoding && (!encoding.equals("")))
        sb.append("    <instanceInfoProperty name=\"encoding\" value=\"" + encoding + "\"/>\n");
   
   sb.append("  </instanceInfo>\n");
   sb.append("</repository>");
   
   InputStream vstream = new ByteArrayInputStream(sb.toString().getBytes());
   try {
     VFileStream vfs = (VFileStream) vfactory.create("/vcrepo.dat", true);
     vfs.update(vstream);
   } catch (ObjectRepoException e) {};
 }
 
 /**
  * Writes each map entry to the factory path given by its key, so the map from getContentMap gives
  * a flat set of files.
  */
 private void recursiveCopyVFile(VFileFactory vfactory, Map<String, InputStream> streamMap) throws ObjectRepoException, IOException {
    Set<String> keyset = streamMap.keySet();
    for (String key : keyset) {
      InputStream is = streamMap.get(key);
      // Keys are made absolute, so "PI1.xml" is written to "/PI1.xml".
      if (key != null && !key.startsWith("/"))
        key = "/" + key; 
      VFile file = vfactory.get(key);
      if (file == null)
        file = vfactory.create(key, true); 
      // If the path already exists as something other than a stream file, the copy stops with
      // IllegalArgumentException, and later entries are not written.
      if (!(file instanceof VFileStream))
        throw new IllegalArgumentException("Uploaded archive is illegal. Resource" + key + "\\ is a file in the service archive and a directory in the shared archive"); 
      ((VFileStream)file).update(is);
      if (is != null)
        is.close(); 
    } 
  }
  
  /**
   * Returns file names mapped to open input streams for the archive contents. The shared archive
   * and the module paths are left out, each TIBCO.xml is renamed, and GV.xml is added.
   */
  private Map getContentMap(ApplicationArchive aa) throws ObjectRepoException, IOException {
    Map map = new HashMap<Object, Object>();
    Map dirty = aa.diffApplicationArchiveContents(null);
    Set keys = dirty.keySet();
    List<String> filterList = new ArrayList();
    int count = 0;
    for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
      Object key = iterator.next();
      // The filter is rebuilt for each top-level entry and cleared at the end of the loop body, so
      // it always holds "Shared Archive.sar" plus the current module path names.
      filterList.add("Shared Archive.sar");
      Modules modules = (Modules)aa.getDeploymentDescriptorByName(Modules.DEPLOYMENT_DESCRIPTOR_TYPE, "Modules");
      List<String> moduleNames = modules.getPathNames();
      if (moduleNames != null)
        for (String name : moduleNames) {
          if (name != null)
            filterList.add(name); 
        }  
      // An entry is skipped here only when both its key and its value are null. Any other non-Map
      // value is skipped below.
      if (key == null && dirty.get(key) == null)
        continue; 
        
      Object value = dirty.get(key);
      if (!(value instanceof Map))
        continue; 
      Map subMap = (Map)value; 
      for (Object subKey : subMap.keySet()) {
        if (null == subKey || filterList.contains(subKey))
          continue; 
        String fname = (String)subKey;
        // The counter is shared across all sub-maps, so the first TIBCO.xml found becomes PI1.xml
        // and the second becomes PI2.xml.
        if ("TIBCO.xml".equals(fname)) {
          count++;
          fname = "PI" + count + ".xml";
        } 
        InputStream is = (InputStream)subMap.get(subKey);
        // The result is a HashMap, so a name that appears in two sub-maps keeps only the stream
        // that came last, and null streams are dropped.
        if (is != null)
          map.put(fname, is); 
      } 
      filterList.clear();
    } 
    // GV.xml is the archive's own top-level TIBCO.xml. It is added after the loop, so it replaces
    // any entry already named GV.xml.
    VFileStream vfs = (VFileStream)aa.getVFileFactory().get("TIBCO.xml");
    map.put("GV.xml", vfs.getInputStream());
    return map;
  }
  /**
   * Deletes rootDir together with everything under it.
   */
  public void cleanup(File rootDir)
  { 
     File []filenames = rootDir.listFiles();
     // listFiles() returns null when rootDir is not a directory
     if (filenames != null)
     {
       for (int i =0;i<filenames.length;i++)
       { 
          // delete fails on a non-empty directory, so the method recurses into it, and the
          // recursive call removes that directory itself at its end.
          if (!filenames[i].delete())
            cleanup(filenames[i]); 
       } 
     }
     rootDir.delete();
  }
   
}
