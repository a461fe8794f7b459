/*
 * Accepts directories and any file whose name ends in .jpg or .png in any letter case, because the
 * name is lowercased before the checks. The explorer therefore lists folders to browse and image
 * files to pick.
 */
package com.GarlaZo.medcard;

import java.io.File;
import java.io.FilenameFilter;

class ImageFileFilter implements FilenameFilter {

    final FileExplorer explorer;

    ImageFileFilter(FileExplorer explorer) {
        this.explorer = explorer;
    }

    @Override
    public boolean accept(File dir, String name) {
        File f = new File(dir,name);
        return name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".JPG") || name.toLowerCase().endsWith(".png") || name.toLowerCase().endsWith(".PNG") || f.isDirectory();
    }

}
