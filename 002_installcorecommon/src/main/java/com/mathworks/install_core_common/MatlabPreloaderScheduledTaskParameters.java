/*
 * Describes a scheduled task for MATLABStartupAccelerator.exe. The task's name includes the
 * release string. The program sits under bin/<arch> of the MATLAB folder, takes no arguments and
 * starts in that folder.
 */
package com.mathworks.install_core_common;

import com.mathworks.install.service.ScheduledTaskParameters;
import com.mathworks.instutil.InstutilResourceKeys;

import java.io.File;

public final class MatlabPreloaderScheduledTaskParameters implements ScheduledTaskParameters {
  /**
   * Built once at class load from the release resource.
   */
  private static final String TASK_NAME =
      "MATLAB " + InstutilResourceKeys.RELEASE.getString() + " Startup Accelerator";
  private static final String PRELOADER_EXE = "MATLABStartupAccelerator.exe";
  /**
   * Every call to `getProgramArguments` returns this same empty array instance.
   */
  private static final String[] NO_ARGS = new String[0];

  @Override
  public String getTaskName() {
    return TASK_NAME;
  }

  @Override
  public File getProgram(final File matlabDirectory, final String arch) {
    return getFileInBinArch(matlabDirectory, arch, PRELOADER_EXE);
  }

  @Override
  public String[] getProgramArguments(final File matlabDirectory, final String arch) {
    return NO_ARGS;
  }

  @Override
  public File getStartInFolder(final File matlabDirectory, final String arch) {
    return matlabDirectory;
  }

  /**
   * Example: folder C:\M with arch "win64" gives C:\M\bin\win64\MATLABStartupAccelerator.exe.
   */
  private static File getFileInBinArch(final File matlabDirectory,
                                       final String arch,
                                       final String fileName) {
    final File binDirectory = new File(matlabDirectory, "bin");
    final File architectureDirectory = new File(binDirectory, arch);
    return new File(architectureDirectory, fileName);
  }
}
