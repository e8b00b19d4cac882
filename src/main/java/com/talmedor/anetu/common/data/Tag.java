/*
 * Node of a tag hierarchy, placed by parentTagId, tagLevel and idPath, serving both as a
 * Gson-decoded JSON object and as the entity TagDao stores in table TAG. Identity rests on id
 * alone, and id 0 marks the root. The two transient flags hold view state only: Java serialization
 * skips them, Gson skips them by default, and TagDao has no column for them.
 */
package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tag implements Serializable {
    /**
     * Derived from the class name, so it stays the same across builds as long as the fully
     * qualified name does.
     */
    private static final long serialVersionUID = Tag.class.getName().hashCode();
    /**
     * Null means not yet known, as distinct from true or false.
     */
    public transient Boolean isEmpty = null;
    public transient boolean fetchChildren;
    @SerializedName("tagid")
    public Long id;

    @SerializedName("parenttagid")
    public int parentTagId;

    @SerializedName("corpid")
    public int corpId;

    @SerializedName("taglevel")
    public int tagLevel;

    @SerializedName("idpath")
    public String idPath;

    @SerializedName("tagname")
    public String tagNamePath;

    /**
     * The root is recognised by id 0, the value asRoot assigns.
     */
    public boolean isRoot() {
        return id == 0;
    }

    public void asRoot() {
        id = 0L;
    }

    @Override
    public int hashCode() {
        // equals compares these hashes, so two Tag objects with the same id are equal whatever
        // their other fields, e.g. two copies of id 7 with different names.
        return id.intValue();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Tag && obj.hashCode() == hashCode();
    }

    public Tag() {
    }

    /**
     * TagDao.readEntity builds each loaded row through this constructor, passing columns in table
     * order.
     */
    public Tag(Long id, int parentTagId, int corpId, int tagLevel, String idPath, String tagNamePath) {
        this.id = id;
        this.parentTagId = parentTagId;
        this.corpId = corpId;
        this.tagLevel = tagLevel;
        this.idPath = idPath;
        this.tagNamePath = tagNamePath;
    }

    public Long getId() {
        return id;
    }
    /**
     * TagDao calls this both when refreshing an entity from a cursor and to store the row id
     * SQLite assigned on insert.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public int getParentTagId() {
        return parentTagId;
    }

    public void setParentTagId(int parentTagId) {
        this.parentTagId = parentTagId;
    }

    public int getCorpId() {
        return corpId;
    }

    public void setCorpId(int corpId) {
        this.corpId = corpId;
    }

    public int getTagLevel() {
        return tagLevel;
    }

    public void setTagLevel(int tagLevel) {
        this.tagLevel = tagLevel;
    }

    public String getIdPath() {
        return idPath;
    }

    public void setIdPath(String idPath) {
        this.idPath = idPath;
    }

    public String getTagNamePath() {
        return tagNamePath;
    }

    public void setTagNamePath(String tagNamePath) {
        this.tagNamePath = tagNamePath;
    }

}
