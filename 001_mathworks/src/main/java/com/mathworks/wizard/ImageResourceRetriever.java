package com.mathworks.wizard;

/**
 * Images of the wizard, kept on the class path under com/mathworks/wizard/resources/images.
 */
public enum ImageResourceRetriever {
    MAIN_IMAGE("main.png");

    private final String fileName;

    ImageResourceRetriever(final String fileName) {
        this.fileName = fileName;
    }

    String getPath() {
        return "/com/mathworks/wizard/resources/images/" + fileName;
    }
}
