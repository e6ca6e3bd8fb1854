/*
 * Realm-stored copy of one directory entry. Its field names match the directory JSON, so an entry
 * can be copied across setter by setter. Because directory_id is the primary key, copyToRealm of a
 * second object with the same id throws, while copyToRealmOrUpdate overwrites the stored row.
 * Realm reaches the fields through a generated proxy subclass, so the class must stay non-final
 * and keep its implicit no-argument constructor.
 */
package com.velnoria.directory.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A directory entry saved as a favourite, one row per directory_id.
 */
public class Favourite extends RealmObject {

    /**
     * An int key: an object that is never given an id is stored under 0, so two such objects would
     * clash.
     */
    @PrimaryKey
    private int directory_id;
    /**
     * The String fields are nullable and stay null until set, unlike the defaulted "" fields of
     * the Kotlin reply models, so readers must handle null.
     */
    private String directory_name;
    private String directory_description;
    private String directory_mobile;
    private String directory_link;
    private String directory_map_link;
    private int category_id;
    private String category_name;
    private String image;
    /**
     * is_featured and the two date strings are stored as received; nothing in this class compares
     * them with the current day.
     */
    private int is_featured;
    private String start_date;
    private String end_date;

    public int getDirectory_id() {
        return directory_id;
    }

    public void setDirectory_id(int directory_id) {
        this.directory_id = directory_id;
    }

    public String getDirectory_name() {
        return directory_name;
    }

    public void setDirectory_name(String directory_name) {
        this.directory_name = directory_name;
    }

    public String getDirectory_description() {
        return directory_description;
    }

    public void setDirectory_description(String directory_description) {
        this.directory_description = directory_description;
    }

    public String getDirectory_mobile() {
        return directory_mobile;
    }

    public void setDirectory_mobile(String directory_mobile) {
        this.directory_mobile = directory_mobile;
    }

    public String getDirectory_link() {
        return directory_link;
    }

    public void setDirectory_link(String directory_link) {
        this.directory_link = directory_link;
    }

    public String getDirectory_map_link() {
        return directory_map_link;
    }

    public void setDirectory_map_link(String directory_map_link) {
        this.directory_map_link = directory_map_link;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIs_featured() {
        return is_featured;
    }

    public void setIs_featured(int is_featured) {
        this.is_featured = is_featured;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }
}
