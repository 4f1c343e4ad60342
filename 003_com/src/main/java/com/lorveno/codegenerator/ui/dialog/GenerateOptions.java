/*
 * Holds the settings of one generation target in a mutable object with plain getters and setters,
 * and no checks or defaults beyond Java's null and false. WriteOkAction reads path to update the
 * project profile, entries carries the column descriptions, and location carries the mapper XML
 * file and tag. References are stored as given, so a caller's later changes to the entries list or
 * the location holder show up here.
 */
package com.lorveno.codegenerator.ui.dialog;

import com.lorveno.codegenerator.column.ColumnInfo;

import java.util.List;

public class GenerateOptions {
    /**
     * Column descriptions; null until setEntries is called.
     */
    private List<ColumnInfo> entries;

    private boolean enabled;
    private boolean visible;
    private String title;
    private String label;

    // full class path, also kept in the profile's generated class path list
    private String path;
    private String name;
    /**
     * Mapper XML file paired with one of its tags; null until set.
     */
    private MapperXmlHolder location;

    private boolean active;

    private boolean selected;

    public List<ColumnInfo> getEntries() {
        return entries;
    }

    public void setEntries(List<ColumnInfo> entries) {
        this.entries = entries;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocation(MapperXmlHolder location) {
        this.location = location;
    }

    public MapperXmlHolder getLocation() {
        return location;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
