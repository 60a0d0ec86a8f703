package com.galdarix.uhome.usdk.api;

import java.io.File;
import java.io.FileFilter;

/**
 * Keeps the uSDKServer program files of a directory.
 */
class ServerFileFilter implements FileFilter {

    ServerFileFilter(uSDKManager manager) {
    }

    @Override
    public boolean accept(File file) {
        // Matches any name containing uSDKServer, in any position, directories included.
        return file.getName().contains("uSDKServer");
    }
}
