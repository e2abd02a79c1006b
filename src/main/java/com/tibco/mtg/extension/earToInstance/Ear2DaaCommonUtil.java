package com.tibco.mtg.extension.earToInstance;

import java.io.File;
import java.io.IOException;

public class Ear2DaaCommonUtil  
{
  /**
   * Converts the archive into an instance written under outargs, then returns that same path as a
   * File.
   */
  public static File createBWArtifacts(String earName, String outargs) throws IOException, Exception
  {
    new EarToInstance().doWork(earName,outargs);
    return new File(outargs);
  }
}
