package com.mathworks.install;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * The data an installation keeps about its installed products and files.
 */
public interface InstalledProductData {
    void loadAllData(File installFolder) throws XMLParseException, IOException, InterruptedException, ExecutionException;
}
