package com.GarlaZo.medcard;

/**
 * One row of the file explorer: type 0 is a folder or a navigation entry, type 1 an image file
 * with its absolute path.
 */
class FileItem {
    String label;
    int type;
    String path;

    FileItem(String label, int type, String path) {
        this.label = label;
        this.type = type;
        this.path = path;
    }
}
