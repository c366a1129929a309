package com.obrefen.models;

/**
 * One file of the lists: its path, name, size text and whether it is checked for deletion.
 */
public class FileObject {

    private String path;
    private String name;
    private String size;
    private boolean delete;

    public FileObject(String path, String name, String size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
