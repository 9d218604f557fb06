/*
 * Reports disk space for the user application install. The required size is fixed at construction,
 * and nothing is counted as downloaded. The available size comes from the directory FolderUtils
 * returns for the install folder model's current path.
 */
package com.mathworks.installagent.workflow;

import com.mathworks.instutil.FolderUtils;
import com.mathworks.wizard.model.DefaultedModel;
import com.mathworks.wizard.model.FileSystem;

import java.io.File;
import java.io.IOException;

public final class UserAppFileSystemImpl implements FileSystem {
	
	private static final long ZERO_BYTE = 0L;
    private final long userAppSizeMB;
	private final DefaultedModel<String> installFolderModel;
	private final FolderUtils folderUtils;

    public UserAppFileSystemImpl(long userAppSizeMB, DefaultedModel<String> installFolderModel, FolderUtils folderUtils) {
    	this.userAppSizeMB = userAppSizeMB;
    	this.installFolderModel = installFolderModel;
    	this.folderUtils = folderUtils;
    }
	
	@Override
	public long getMegabytesRequired() { 
		return this.userAppSizeMB;
	}

	@Override
	public long getMegabytesAvailable() throws IOException {
		long megabytesAvailable = ZERO_BYTE;
		File installFolder = getInstallFolder();
		if(folderUtils.firstExistingDirectoryExists(installFolder)) {
			// Integer division by 1,048,576 truncates: 1,610,612,736 usable bytes give 1536 MB,
			// and less than 1 MB gives 0. The method also returns 0 when no existing directory is
			// found.
			megabytesAvailable = folderUtils.getFirstExistingDirectory(installFolder).getUsableSpace() / (1024 * 1024);
		}
		return megabytesAvailable;
	}

    private File getInstallFolder() {
        return new File(installFolderModel.get());
    }
    
    @Override
    public long getMegabytesToDownload() {
        return 0;
    }
}
