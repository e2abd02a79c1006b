package com.tibco.mtg.extension.earToInstance;

import java.io.File;
import java.io.IOException;

public class Ear2DaaCommonUtil  
{
  /**
   * Converts the archive into an instance written under outputPath, then returns that same path as a
   * File.
   */
  public static File createBWArtifacts(String earName, String outputPath) throws IOException, Exception
  {
    new EarToInstance().doWork(earName,outputPath);
    return new File(outputPath);
  }
}
