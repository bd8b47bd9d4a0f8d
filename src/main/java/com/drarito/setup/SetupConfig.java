/*
 * Holds one setup entry (name, URL, type, path, note, version) and serializes it to JSON with
 * Gson, which reads these fields by reflection.
 */
package com.drarito.setup;

import com.google.gson.Gson;

public class SetupConfig {

    String name;
    String url;
    String type;
    String path;
    String note;
    int version;

    public SetupConfig(String name, String url, String type, String path, String note, int version){
        this.name = name;
        this.url = url;
        this.type = type;
        this.path = path;
        this.note = note;
        this.version = version;
    }

    public String toJson(){
        return new Gson().toJson(this);
    }
}
