/*
 * Reports disk figures for the user-app folder: the required size is the fixed MB value given at
 * construction, nothing is downloaded, and free space is measured on the first existing directory
 * of the folder currently held in the model.
 */
package com.mathworks.installagent.workflow;

import com.mathworks.instutil.FolderUtils;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;

import java.io.File;
import java.io.IOException;

final class UserAppFileSystemImpl implements FileSystem {
    private static final long ZERO_BYTE = 0L;
    private final long userAppSizeMB;
    private final DefaultedModel<String> installFolderModel;
    private final FolderUtils folderUtils;

    UserAppFileSystemImpl(final long userAppSizeMB, final DefaultedModel<String> installFolderModel, final FolderUtils folderUtils) {
        this.userAppSizeMB = userAppSizeMB;
        this.installFolderModel = installFolderModel;
        this.folderUtils = folderUtils;
    }

    public long getMegabytesRequired() {
        return userAppSizeMB;
    }

    public long getMegabytesAvailable() throws IOException {
        long megabytesAvailable = ZERO_BYTE;
        final File installFolder = getInstallFolder();
        // Falls back to 0 MB when no existing directory is found; 1048576 is 1024×1024, so
        // 5368709120 usable bytes give 5120 MB, and any remainder is truncated.
        if (folderUtils.firstExistingDirectoryExists(installFolder)) {
            // bytes to megabytes
            megabytesAvailable =
                    folderUtils.getFirstExistingDirectory(installFolder).getUsableSpace() / 1048576L;
        }
        return megabytesAvailable;
    }

    private File getInstallFolder() {
        // The path is read on each call, so the latest folder choice is what gets measured.
        return new File(installFolderModel.get());
    }


    public long getMegabytesToDownload() {
        return ZERO_BYTE;
    }

}
